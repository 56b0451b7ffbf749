/*
 * Runs the TerminalPlay scenarios against a Refined Storage Grid opened through
 * AbstractGridContainerMenu, on a NeoForge start with no config file. open(active) sets whether
 * the grid is active, refills its item storage and empties the depot. network(Item) reads one
 * item's count from the grid's resources.
 */
package com.midevio.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.refinedmods.refinedstorage.common.api.grid.Grid;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RefinedStorageTerminalTest extends TerminalPlay {
    @TempDir
    static Path dir;
    /**
     * One grid shared by both tests; open() resets its storage and active flag each time.
     */
    static final Grid grid = new Grid();

    @BeforeAll
    static void start() throws Exception {
        launch(dir, null);
    }

    @Override
    long network(Item item) {
        // A resource missing from the grid counts as 0.
        return grid.getItemStorage().resources.getOrDefault(ItemResource.ofItemStack(new ItemStack(item)), 0L);
    }

    /** 100 stone, 10 apples and 5 dirt in the grid's first three cells. */
    static void open(boolean active) {
        emptyDepot();
        // Set before the menu opens, so the deposit meets the grid in this state.
        grid.active = active;
        grid.getItemStorage().resources.clear();
        for (int i = 0; i < 3; i++) {
            grid.getItemStorage().resources.put(ItemResource.ofItemStack(new ItemStack(STOCK.get(i))), new long[] {100, 10, 5}[i]);
        }
        AbstractGridContainerMenu.open(grid);
        shown();
    }

    @Test
    void depositsSelectedResourcesAndWithdrawsTheDepot() {
        open(true);
        take(0, 1);
        assertEquals(List.of(0L, 0L, 5L, 100L, 10L), amounts());
        click(0);
        assertEquals(List.of(100L, 10L, 5L, 0L, 0L), amounts());
    }

    @Test
    void refusesAnInactiveGrid() {
        open(false);
        // With the grid inactive the deposit is refused, and all 100 stone, 10 apples and 5 dirt
        // stay in the network.
        take(0);
        assertEquals(REFUSED, message());
        assertEquals(List.of(100L, 10L, 5L, 0L, 0L), amounts());
    }
}
