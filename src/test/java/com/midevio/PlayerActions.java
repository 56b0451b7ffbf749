/*
 * Test helpers that drive the current Game the way a player would. Slot positions are worked out
 * from the open screen each time they are needed: the gui origin, plus the slot's offset, plus 8
 * to reach the centre of a 16-pixel slot. Each helper therefore acts on whatever container screen
 * is current. The depot and overlay helpers read the server storage and client message for checks.
 */
package com.midevio;

import com.midevio.client.MideVioClient;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotStorage;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

import standin.Game;

/**
 * What a player does on the stand-in host, in screen coordinates: open a chest, click slots and the
 * depot, modifier-drag.
 */
public final class PlayerActions {
    private PlayerActions() {
    }

    public static AbstractContainerScreen<?> screen() {
        // The cast throws if the current screen is not a container screen.
        return (AbstractContainerScreen<?>) Game.get().screen();
    }

    public static AbstractContainerScreen<?> openChest(ItemStack... contents) {
        Game.get().openChest(3, contents);
        // Settling makes the screen open before it is returned.
        Game.get().settle();
        return screen();
    }

    /** A chest screen with a widget filling the strip right of the panel; returns the widget's area. */
    public static Rect2i openChestWithWidgetOnTheRight() {
        Game game = Game.get();
        // A one-element array lets the anonymous init write the widget's area out to the caller.
        Rect2i[] widget = new Rect2i[1];
        // The server menu and the client screen each get their own 27-slot SimpleContainer and
        // 3-row ChestMenu.
        game.openMenu(id -> new ChestMenu(id, game.player().getInventory(), new SimpleContainer(27), 3),
                id -> new ContainerScreen(new ChestMenu(id, game.client.player.getInventory(), new SimpleContainer(27), 3),
                        game.client.player.getInventory(), Component.literal("Chest")) {
                    @Override
                    protected void init() {
                        super.init();
                        // The recorded area uses the same position and size as the widget added on
                        // the next line: 40 wide, the panel's full height, starting at the panel's
                        // right edge.
                        widget[0] = new Rect2i(leftPos + imageWidth, topPos, 40, imageHeight);
                        addRenderableWidget(new AbstractWidget(leftPos + imageWidth, topPos, 40, imageHeight, Component.literal("w")) {
                        });
                    }
                });
        game.settle();
        return widget[0];
    }

    public static double slotX(int index) {
        return screen().getGuiLeft() + screen().getMenu().getSlot(index).x + 8;
    }

    public static double slotY(int index) {
        return screen().getGuiTop() + screen().getMenu().getSlot(index).y + 8;
    }

    public static void clickSlot(int index) {
        Game.get().click(slotX(index), slotY(index));
    }

    public static void clickDepot() {
        Rect2i depot = MideVioClient.depotScreenArea(screen());
        // Adding 11 to the depot area's corner clicks its centre, since the area is 22 by 22.
        Game.get().click(depot.getX() + 11, depot.getY() + 11);
    }

    /** Holds Left Alt and drags from the first slot over the others. */
    public static void modifierDrag(int... indices) {
        Game game = Game.get();
        // Alt is held for the whole gesture. The press is on the first slot, the drag passes every
        // listed slot including the first, the release is on the last, and then Alt is let go.
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        game.mousePress(slotX(indices[0]), slotY(indices[0]), 0);
        for (int index : indices) {
            game.mouseDrag(slotX(index), slotY(index), 0);
        }
        game.mouseRelease(slotX(indices[indices.length - 1]), slotY(indices[indices.length - 1]), 0);
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
    }

    public static DepotStorage depot() {
        // The server-side storage of the game's current player.
        return DepotTransferService.storage(Game.get().player());
    }

    public static String overlayMessage() {
        return Game.get().client.gui.getOverlayMessage().getString();
    }
}
