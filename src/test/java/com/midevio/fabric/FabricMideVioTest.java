/*
 * Starts the Fabric side once with no config file and drives one shared Game through logins, chest
 * screens, clicks and Alt-drags. It then checks the server depot through
 * DepotTransferService.storage and the client summary through ClientDepotState. Each test logs in
 * a player name of its own, so depots from one test do not show up in another. Every input
 * sequence is followed by game.settle() before the assertions read either side. The x/y helpers
 * turn a menu slot index into a screen point at the centre of that slot.
 */
package com.midevio.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midevio.PlayerActions;
import com.midevio.client.ClientDepotState;
import com.midevio.client.MideVioClient;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import standin.FabricLauncher;
import standin.JeiRuntime;
import standin.Game;

/** The Fabric start with no config file: its jobs driven by mouse and keys through Fabric's hooks and mixins. */
class FabricMideVioTest {
    @TempDir
    static Path runDir;
    /**
     * One game serves every test; start() sets it once before any test runs.
     */
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = FabricLauncher.launch(runDir);
    }

    @Test
    void startWritesDefaultConfigAndRegistersKey() throws Exception {
        // With no file present, the start writes the defaults: false, Long.MAX_VALUE and
        // Integer.MAX_VALUE.
        assertTrue(Files.readString(runDir.resolve("config/midevio-common.toml")).contains(
                "allowAddingWhenNotEmpty = false\nmaxAmountPerItem = 9223372036854775807\nmaxDistinctItemTypes = 2147483647\n"));
        // The mod's mapping is expected to be the first entry of the options' key list.
        KeyMapping key = game.client.options.keyMappings.getFirst();
        assertEquals("key.midevio.selection_modifier", key.getName());
        assertTrue(game.client.options.keyCategories.contains(key.getCategory()));
    }

    @Test
    void depotKeptThroughSaveLoadAndRespawnAndSummarizedOnJoin() {
        // The depot is filled on the server before logout, so the later checks need it saved and
        // loaded again with the player.
        DepotTransferService.storage(game.login("Keeper")).add(new ItemStack(Items.APPLE, 5), 5);
        game.logout();
        game.login("Keeper");
        game.settle();
        assertEquals(5, storage().totalAmount());
        // Three values joined into one string so that a single comparison checks the types count
        // (1), the preview item (apple) and the total (5).
        assertEquals("1 minecraft:apple 5", ClientDepotState.distinctTypes() + " " + ClientDepotState.previewStack().getItem() + " " + ClientDepotState.totalAmount());
        game.respawn();
        assertEquals(5, storage().totalAmount());
    }

    @Test
    void carriedDepositShownByOverlay() {
        // In a 3-row chest menu the chest takes slots 0 to 26. Menu slot 27 is therefore the first
        // main-inventory slot, inventory index 9, where open() put the 20 diamonds.
        Rect2i depot = open("Carrier");
        click(27);
        // Clicking inside the depot area while holding the diamonds deposits the carried stack.
        game.click(depot.getX() + 11, depot.getY() + 11);
        game.settle();
        assertEquals(20, storage().totalAmount());
        assertTrue(game.player().containerMenu.getCarried().isEmpty());
        List<Drawn> drawn = game.render().drawn;
        // The overlay draws the preview item 3 pixels inside the depot corner and the total as the
        // text "20".
        assertTrue(drawn.contains(new Drawn("item", "minecraft:diamond", depot.getX() + 3, depot.getY() + 3)), drawn::toString);
        assertTrue(drawn.stream().anyMatch(each -> each.text().equals("20")), drawn::toString);
        // JEI's first extra area starts at the depot's top edge, so JEI keeps its panels off the
        // depot.
        assertEquals(depot.getY(), JeiRuntime.guiExtraAreas(PlayerActions.screen()).getFirst().getY(), "JEI found through its entrypoint");
    }

    @Test
    void selectionDepositByAltDrag() {
        open("Selector");
        // Left Alt held while pressing on slot 0 and dragging to slot 1 selects both chest stacks.
        // The click on slot 0 after Alt is released sends the selection.
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
        game.mousePress(x(0), y(0), 0);
        game.mouseDrag(x(1), y(1), 0);
        game.mouseRelease(x(1), y(1), 0);
        game.setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
        click(0);
        game.settle();
        // Entries keep selection order, stone before apples, and slot 1 has been emptied by the
        // deposit.
        assertEquals("[64 minecraft:stone, 10 minecraft:apple]", storage().entries().stream()
                .map(entry -> entry.amount() + " " + entry.prototype().getItem()).toList().toString());
        assertTrue(game.player().containerMenu.getSlot(1).getItem().isEmpty());
    }

    @Test
    void withdrawByClickingDepotThenSlot() {
        Rect2i depot = open("Withdrawer");
        storage().add(new ItemStack(Items.GOLD_INGOT, 7), 7);
        // sync sends the server depot to the client, so the client summary holds the gold before
        // the depot is clicked.
        DepotTransferService.sync(game.player());
        game.settle();
        game.click(depot.getX() + 11, depot.getY() + 11);
        // Slot 5 lies past the two stacks openChest placed, so it is empty and receives all 7
        // ingots.
        click(5);
        game.settle();
        assertTrue(storage().isEmpty());
        assertEquals("7 minecraft:gold_ingot", game.player().containerMenu.getSlot(5).getItem().toString());
    }

    static Rect2i open(String name) {
        // The diamonds are set before the chest opens, so the chest menu shows them at slot 27.
        game.login(name).getInventory().setItem(9, new ItemStack(Items.DIAMOND, 20));
        game.openChest(3, new ItemStack(Items.STONE, 64), new ItemStack(Items.APPLE, 10));
        game.settle();
        return MideVioClient.depotScreenArea((AbstractContainerScreen<?>) game.screen());
    }

    static DepotStorage storage() {
        return DepotTransferService.storage(game.player());
    }

    static void click(int slot) {
        game.click(x(slot), y(slot));
    }

    // Kept free of screen and player types in fields and signatures: JUnit's reflection would load them before the mixins.
    static double x(int slot) {
        // Slot coordinates are relative to the panel corner, and +8 reaches the centre of a
        // 16-pixel slot. For example, guiLeft 100 and slot.x 8 give 116.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) game.screen();
        return screen.getGuiLeft() + screen.getMenu().getSlot(slot).x + 8;
    }

    static double y(int slot) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) game.screen();
        return screen.getGuiTop() + screen.getMenu().getSlot(slot).y + 8;
    }
}
