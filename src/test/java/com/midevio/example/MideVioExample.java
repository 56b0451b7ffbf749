/*
 * A runnable walkthrough. main writes a config allowing adds to a depot that is not empty,
 * launches the loader chosen on the command line and logs in Steve. It then either plays a storage
 * terminal or runs the chest steps: deposit carried diamonds, Alt-drag a selection into the depot,
 * drop the carried depot on the chest, and save a frame. The static game and screen fields feed
 * the click and slot helpers, so screen has to be set again after each screen opens.
 */
package com.midevio.example;

import com.midevio.client.ClientDepotState;
import com.midevio.client.MideVioClient;
import com.midevio.server.DepotTransferService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.menu.me.common.MEStorageMenu;

import com.refinedmods.refinedstorage.common.api.grid.Grid;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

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
        // "neoforge" or "neoforge ae2" / "neoforge refinedstorage": a loader and optionally a terminal to play.
        String[] words = (args.length > 0 ? args[0] : "neoforge").split(" ");
        String loader = words[0];
        // Each loader gets its own run directory under target, so runs do not share saved data.
        Path runDir = Path.of("target", "example-" + loader);
        // A player's config: adding to a depot that already holds items is allowed.
        Files.createDirectories(runDir.resolve("config"));
        // Written before the launch below so the game reads it at startup; the per-item and type
        // limits keep their defaults.
        Files.writeString(runDir.resolve("config/midevio-common.toml"), "[depot]\nallowAddingWhenNotEmpty = true\n");
        game = switch (loader) {
            case "neoforge" -> NeoForgeLauncher.launch(runDir);
            case "forge" -> standin.ForgeLauncher.launch(runDir);
            case "fabric" -> standin.FabricLauncher.launch(runDir);
            // Any other loader name throws before anything is launched.
            default -> throw new IllegalArgumentException("Unknown loader: " + loader);
        };
        ServerPlayer player = game.login("Steve");
        // With a terminal named, only the terminal run happens and the chest steps are skipped.
        if (words.length > 1) {
            terminal(words[1]);
            return;
        }
        // Inventory index 9 appears as menu slot 27 once a 3-row chest is open.
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 20));
        game.openChest(3, new ItemStack(Items.STONE, 64), new ItemStack(Items.APPLE, 10), new ItemStack(Items.IRON_INGOT, 30));
        game.settle();
        screen = (AbstractContainerScreen<?>) game.screen();
        Rect2i depot = MideVioClient.depotScreenArea(screen);
        // The centre of the depot area is used for both clicking and hovering.
        double depotX = depot.getX() + depot.getWidth() / 2.0;
        double depotY = depot.getY() + depot.getHeight() / 2.0;
        print("Opened a chest; the depot is at " + depot.getX() + "," + depot.getY());

        // Picking up the diamonds at slot 27 and then clicking the depot deposits them.
        click(slotX(27), slotY(27));
        click(depotX, depotY);
        game.settle();
        print("Picked up 20 diamonds from the inventory and clicked the depot");

        // Alt-drag over chest slots 0 (64 stone) and 1 (10 apples) selects both. The click on slot
        // 0 deposits the selection, after which the depot is carried.
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        game.mousePress(slotX(0), slotY(0), 0);
        game.mouseDrag(slotX(1), slotY(1), 0);
        game.mouseRelease(slotX(1), slotY(1), 0);
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
        click(slotX(0), slotY(0));
        game.settle();
        print("Alt-dragged over chest slots 0 and 1, then clicked slot 0");

        // 18 pixels right of slot 2 is the next slot in the row, chest slot 3, where the carried
        // depot is dropped.
        click(slotX(2) + 18, slotY(2));
        game.settle();
        print("Dropped the carried depot on chest slot 3");

        // Hovering the depot before rendering makes the saved frame include its tooltip.
        game.mouseMove(depotX, depotY);
        game.render();
        Path png = runDir.resolve("screen.png");
        game.saveFrame(png);
        System.out.println("Saved the screen to " + png.toAbsolutePath());
    }

    /** Takes stone and apples out of a terminal's network into the depot, then drops the depot back on the terminal. */
    private static void terminal(String name) {
        // A LinkedHashMap keeps stone, apple and iron in insertion order for each printout.
        Map<String, LongSupplier> network = new LinkedHashMap<>();
        if (name.equals("ae2")) {
            MEStorage storage = new MEStorage();
            for (Item item : List.of(Items.STONE, Items.APPLE, Items.IRON_INGOT)) {
                // The network starts with 100 stone and 10 each of apples and iron ingots.
                storage.insert(AEItemKey.of(new ItemStack(item)), item == Items.STONE ? 100 : 10, Actionable.MODULATE);
                // The supplier reads the current amount each time it is called, so every printout
                // shows the network after the latest step.
                network.put(item.toString(), () -> storage.stacks.getOrDefault(AEItemKey.of(new ItemStack(item)), 0L));
            }
            MEStorageMenu.open(storage);
        } else {
            Grid grid = new Grid();
            for (Item item : List.of(Items.STONE, Items.APPLE, Items.IRON_INGOT)) {
                grid.getItemStorage().resources.put(ItemResource.ofItemStack(new ItemStack(item)), item == Items.STONE ? 100L : 10L);
                network.put(item.toString(), () -> grid.getItemStorage().resources.getOrDefault(ItemResource.ofItemStack(new ItemStack(item)), 0L));
            }
            AbstractGridContainerMenu.open(grid);
        }
        game.settle();
        screen = (AbstractContainerScreen<?>) game.screen();
        // The first two entries of the terminal's storage area, left to right.
        double x = screen.getGuiLeft() + 16;
        double y = screen.getGuiTop() + 26;
        Runnable amounts = () -> System.out.println("   network: " + network.entrySet().stream().map(entry -> entry.getValue().getAsLong() + "x " + entry.getKey()).toList()
                + "\n   depot: " + DepotTransferService.storage(game.player()).entries().stream().map(entry -> entry.amount() + "x " + entry.prototype().getItem()).toList());
        System.out.println("== Opened the " + name + " terminal");
        amounts.run();
        // The same gesture as in the chest: Alt-drag over the first two entries, then click the
        // first to deposit them.
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        game.mousePress(x, y, 0);
        game.mouseDrag(x + 18, y, 0);
        game.mouseRelease(x + 18, y, 0);
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
        click(x, y);
        game.settle();
        System.out.println("== Alt-dragged over the first two entries, then clicked the first");
        amounts.run();
        // The depot now follows the cursor: drop it on the terminal's storage.
        click(x, y);
        game.settle();
        System.out.println("== Dropped the carried depot on the terminal's storage");
        amounts.run();
    }

    /**
     * Clicks at the given screen coordinates on the current game.
     */
    private static void click(double x, double y) {
        game.click(x, y);
    }

    private static double slotX(int index) {
        // Uses the static screen, so it is only valid after main has assigned it for the open
        // chest.
        return screen.getGuiLeft() + screen.getMenu().getSlot(index).x + 8;
    }

    private static double slotY(int index) {
        return screen.getGuiTop() + screen.getMenu().getSlot(index).y + 8;
    }

    private static void print(String step) {
        // Prints the server depot, the client's summary and the occupied chest slots after each
        // step.
        System.out.println("== " + step);
        System.out.println("   server depot: " + DepotTransferService.storage(game.player()).entries().stream()
                .map(entry -> entry.amount() + "x " + entry.prototype().getItem()).toList());
        System.out.println("   client depot: types=" + ClientDepotState.distinctTypes() + " total=" + ClientDepotState.totalAmount()
                + " preview=" + ClientDepotState.previewStack());
        List<String> chest = new ArrayList<>();
        // Only the first 27 menu slots, the chest itself, are listed, by their container index.
        for (Slot slot : game.player().containerMenu.slots.subList(0, 27)) {
            if (slot.hasItem()) {
                chest.add(slot.getContainerSlot() + ": " + slot.getItem());
            }
        }
        System.out.println("   chest: " + chest);
    }
}
