package com.midevio.integration;

import com.midevio.client.MideVioClient;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotEntry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

import standin.Game;
import standin.NeoForgeLauncher;

/** A player at a storage terminal: entries are the terminal's cells, 9 a row, that AE2 and RS screens place alike. */
abstract class TerminalPlay {
    static final String REFUSED = "The depot refused the deposit";
    static final List<Item> STOCK = List.of(Items.STONE, Items.APPLE, Items.DIRT);
    static Game game;
    /** The open screen's panel corner (no screen-typed field: that would load the screen class before its mixins). */
    static int left;
    static int top;

    static void launch(Path dir, String config) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        if (config != null) {
            Files.writeString(dir.resolve("config/midevio-common.toml"), config);
        }
        game = NeoForgeLauncher.launch(dir);
        game.login("Steve");
    }

    /** Empties the depot, as a fresh start for a test. */
    static void emptyDepot() {
        DepotTransferService.storage(game.player()).clear();
        DepotTransferService.sync(game.player());
    }

    static void shown() {
        game.settle();
        left = ((AbstractContainerScreen<?>) game.screen()).getGuiLeft();
        top = ((AbstractContainerScreen<?>) game.screen()).getGuiTop();
    }

    static double x(int entry) {
        return left + 16 + entry % 9 * 18;
    }

    static double y(int entry) {
        return top + 26 + entry / 9 * 18;
    }

    static void click(int entry) {
        game.click(x(entry), y(entry));
        game.settle();
    }

    static void clickDepot() {
        Rect2i depot = MideVioClient.depotScreenArea((AbstractContainerScreen<?>) game.screen());
        game.click(depot.getX() + 8, depot.getY() + 8);
    }

    /** Holds Left Alt, presses on the first entry, drags over the rest, releases and lets go of Alt. */
    static void select(int... entries) {
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        game.mousePress(x(entries[0]), y(entries[0]), 0);
        for (int entry : entries) {
            game.mouseDrag(x(entry), y(entry), 0);
        }
        game.mouseRelease(x(entries[entries.length - 1]), y(entries[entries.length - 1]), 0);
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
    }

    /** Selects the entries, then clicks the first: the selection goes to the depot, which then follows the cursor. */
    static void take(int... entries) {
        select(entries);
        click(entries[0]);
    }

    static long depot(Item item) {
        return DepotTransferService.storage(game.player()).entries().stream()
                .filter(entry -> entry.prototype().getItem() == item).mapToLong(DepotEntry::amount).sum();
    }

    /** The action-bar message shown since the last call. */
    static String message() {
        String shown = Optional.ofNullable(game.client.gui.getOverlayMessage()).map(Component::getString).orElse(null);
        game.client.gui.setOverlayMessage(null, false);
        return shown;
    }

    abstract long network(Item item);

    /** The network's stone, apples and dirt, then the depot's stone and apples. */
    List<Long> amounts() {
        return List.of(network(Items.STONE), network(Items.APPLE), network(Items.DIRT), depot(Items.STONE), depot(Items.APPLE));
    }
}
