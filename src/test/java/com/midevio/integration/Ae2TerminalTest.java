/*
 * Runs the TerminalPlay scenarios against an AE2 MEStorage opened through MEStorageMenu, on a
 * NeoForge start with no config file, so the default limits apply. open() refills the shared
 * network and empties the depot before each test. network(Item) reads one item's count, which
 * amounts() lists ahead of the depot's counts.
 */
package com.midevio.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.menu.me.common.GridInventoryEntry;
import appeng.menu.me.common.MEStorageMenu;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Ae2TerminalTest extends TerminalPlay {
    @TempDir
    static Path dir;
    /**
     * One storage shared by all tests; open() clears and refills it, so test order does not
     * matter.
     */
    static final MEStorage network = new MEStorage();

    @BeforeAll
    static void start() throws Exception {
        launch(dir, null);
    }

    @Override
    long network(Item item) {
        // An item missing from the network counts as 0.
        return network.stacks.getOrDefault(AEItemKey.of(new ItemStack(item)), 0L);
    }

    /** 100 stone, 10 apples and 5 dirt in the terminal's first three slots. */
    static void open() {
        emptyDepot();
        network.stacks.clear();
        for (int i = 0; i < 3; i++) {
            // STOCK.get(i) is paired with the i-th amount: stone 100, apples 10, dirt 5.
            network.stacks.put(AEItemKey.of(new ItemStack(STOCK.get(i))), new long[] {100, 10, 5}[i]);
        }
        MEStorageMenu.open(network);
        shown();
    }

    @Test
    void depositsSelectedEntriesAndWithdrawsTheDepot() {
        open();
        take(0, 1);
        // Stone and apples leave the network for the depot, and dirt stays. Clicking entry 0
        // afterwards withdraws the whole depot back.
        assertEquals(List.of(0L, 0L, 5L, 100L, 10L), amounts());
        click(0);
        assertEquals(List.of(100L, 10L, 5L, 0L, 0L), amounts());
    }

    @Test
    void skipsAKeyWhoseServerEntryNoLongerMatches() {
        open();
        select(0, 1);
        MEStorageMenu menu = (MEStorageMenu) game.player().containerMenu;
        // Entry 0 keeps its serial but now shows dirt, which no longer matches the selected stone
        // key. Only the apples move, giving 100, 0, 5, 0, 10.
        menu.entries.set(0, new GridInventoryEntry(menu.entries.get(0).getSerial(), AEItemKey.of(new ItemStack(Items.DIRT)), 5));
        click(0);
        assertEquals(List.of(100L, 0L, 5L, 0L, 10L), amounts());
    }

    @Test
    void refusesAStaleMenuOrAMenuThatIsNoTerminal() {
        open();
        select(0);
        // Reopening replaces the menu the selection was made on, so the following click is refused
        // and nothing moves.
        MEStorageMenu.open(network);
        click(0);
        assertEquals(REFUSED, message());
        assertEquals(List.of(100L, 10L, 5L, 0L, 0L), amounts());

        shown();
        // 10 apples go to the depot; then a chest menu is opened in place of the terminal.
        take(1);
        game.openMenu(id -> new ChestMenu(id, game.player().getInventory(), new SimpleContainer(27), 3), MEStorageMenu::screen);
        shown();
        clickDepot();
        // A withdraw into a menu that is no terminal is refused, and the apples stay in the depot.
        click(0);
        assertEquals(REFUSED, message());
        assertEquals(List.of(100L, 0L, 5L, 0L, 10L), amounts());
    }
}
