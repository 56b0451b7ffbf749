package com.midevio.example;

import com.midevio.client.ClientDepotState;
import com.midevio.client.MideVioClient;
import com.midevio.server.DepotTransferService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import standin.Game;
import standin.NeoForgeLauncher;

/**
 * Plays the depot's jobs on the stand-in host as a player would, for the loader named on the
 * command line, printing the server's depot, the client's view and the chest after each step.
 */
public final class MideVioExample {
    private static Game game;
    private static AbstractContainerScreen<?> screen;

    public static void main(String[] args) throws Exception {
        String loader = args.length > 0 ? args[0] : "neoforge";
        Path runDir = Path.of("target", "example-" + loader);
        // A player's config: adding to a depot that already holds items is allowed.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/midevio-common.toml"), "[depot]\nallowAddingWhenNotEmpty = true\n");
        game = switch (loader) {
            case "neoforge" -> NeoForgeLauncher.launch(runDir);
            default -> throw new IllegalArgumentException("Unknown loader: " + loader);
        };
        ServerPlayer player = game.login("Steve");
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 20));
        game.openChest(3, new ItemStack(Items.STONE, 64), new ItemStack(Items.APPLE, 10), new ItemStack(Items.IRON_INGOT, 30));
        game.settle();
        screen = (AbstractContainerScreen<?>) game.screen();
        Rect2i depot = MideVioClient.depotScreenArea(screen);
        double depotX = depot.getX() + depot.getWidth() / 2.0;
        double depotY = depot.getY() + depot.getHeight() / 2.0;
        print("Opened a chest; the depot is at " + depot.getX() + "," + depot.getY());

        click(slotX(27), slotY(27));
        click(depotX, depotY);
        game.settle();
        print("Picked up 20 diamonds from the inventory and clicked the depot");

        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        game.mousePress(slotX(0), slotY(0), 0);
        game.mouseDrag(slotX(1), slotY(1), 0);
        game.mouseRelease(slotX(1), slotY(1), 0);
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
        click(slotX(0), slotY(0));
        game.settle();
        print("Alt-dragged over chest slots 0 and 1, then clicked slot 0");

        click(slotX(2) + 18, slotY(2));
        game.settle();
        print("Dropped the carried depot on chest slot 3");

        game.mouseMove(depotX, depotY);
        game.render();
        Path png = runDir.resolve("screen.png");
        game.saveFrame(png);
        System.out.println("Saved the screen to " + png.toAbsolutePath());
    }

    private static void click(double x, double y) {
        game.click(x, y);
    }

    private static double slotX(int index) {
        return screen.getGuiLeft() + screen.getMenu().getSlot(index).x + 8;
    }

    private static double slotY(int index) {
        return screen.getGuiTop() + screen.getMenu().getSlot(index).y + 8;
    }

    private static void print(String step) {
        System.out.println("== " + step);
        System.out.println("   server depot: " + DepotTransferService.storage(game.player()).entries().stream()
                .map(entry -> entry.amount() + "x " + entry.prototype().getItem()).toList());
        System.out.println("   client depot: types=" + ClientDepotState.distinctTypes() + " total=" + ClientDepotState.totalAmount()
                + " preview=" + ClientDepotState.previewStack());
        List<String> chest = new ArrayList<>();
        for (Slot slot : game.player().containerMenu.slots.subList(0, 27)) {
            if (slot.hasItem()) {
                chest.add(slot.getContainerSlot() + ": " + slot.getItem());
            }
        }
        System.out.println("   chest: " + chest);
    }
}
