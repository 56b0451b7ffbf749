// Stand-in for Minecraft's GuiGraphics: paints fills, text and a plain square per item onto an image,
// moved by the pose's translation, and keeps a list of what text and items it drew.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final PoseStack pose = new PoseStack();
    /** What was drawn, in screen coordinates: "item" with the item's id, "text", or "tooltip" lines. */
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String kind, String text, int x, int y) {
    }

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.canvas = image.createGraphics();
        this.canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public PoseStack pose() {
        return pose;
    }

    /**
     * This gives the image's width, while Minecraft's GuiGraphics gives the window's GUI-scaled
     * width.
     */
    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.setColor(new Color(color, true));
        canvas.fillRect(pose.x(Math.min(x1, x2)), pose.y(Math.min(y1, y2)), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) {
            return;
        }
        String id = stack.getItem().toString();
        fill(x, y, x + 16, y + 16, 0xFF000000 | (id.hashCode() & 0xFFFFFF));
        drawn.add(new Drawn("item", id, pose.x(x), pose.y(y)));
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) {
            String count = Integer.toString(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            canvas.setColor(new Color(0xFF3F3F3F, true));
            canvas.drawString(text, pose.x(x) + 1, pose.y(y) + 8);
        }
        canvas.setColor(new Color(color, true));
        canvas.drawString(text, pose.x(x), pose.y(y) + 7);
        drawn.add(new Drawn("text", text, pose.x(x), pose.y(y)));
        return x + font.width(text);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.width(line.getString()));
        }
        // The tooltip always sits 12 pixels right of and above the point, while Minecraft's moves
        // it to keep it on screen.
        int left = x + 12;
        int top = y - 12;
        fill(left - 3, top - 3, left + width + 3, top + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            String text = lines.get(i).getString();
            canvas.setColor(Color.WHITE);
            canvas.drawString(text, pose.x(left), pose.y(top + i * 10) + 7);
            drawn.add(new Drawn("tooltip", text, pose.x(left), pose.y(top + i * 10)));
        }
    }
}
