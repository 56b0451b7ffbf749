/*
 * Starts NeoForge with a config that sets only maxAmountPerItem, then deposits 100 stone first
 * from an AE2 network and then from an RS grid. Both deposits must stop at the cap. network(Item)
 * adds up both storages, and only one of them holds stone at any moment.
 */
package com.midevio.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.menu.me.common.MEStorageMenu;

import com.refinedmods.refinedstorage.common.api.grid.Grid;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** maxAmountPerItem = 40: a terminal deposit stops at the cap and the rest stays in the network. */
class TerminalDepotLimitTest extends TerminalPlay {
    @TempDir
    static Path dir;
    static final MEStorage network = new MEStorage();
    static final Grid grid = new Grid();

    @BeforeAll
    static void start() throws Exception {
        // Only the cap line is written, so the other limits keep their defaults.
        launch(dir, "[depot]\nmaxAmountPerItem = 40\n");
    }

    @Override
    long network(Item item) {
        // Summing both storages lets one amounts() serve both terminals, since only one of them
        // holds items at a time.
        return network.stacks.getOrDefault(AEItemKey.of(new ItemStack(item)), 0L)
                + grid.getItemStorage().resources.getOrDefault(ItemResource.ofItemStack(new ItemStack(item)), 0L);
    }

    @Test
    void terminalDepositsStopAtTheCap() {
        network.stacks.put(AEItemKey.of(new ItemStack(Items.STONE)), 100L);
        MEStorageMenu.open(network);
        shown();
        take(0);
        // With 100 stone and a cap of 40, the depot takes 40 and 60 stay in the network.
        assertEquals(List.of(60L, 0L, 0L, 40L, 0L), amounts());

        // Clearing the AE2 network and the depot gives the grid run the same start; a depot
        // already at 40 would take nothing more.
        network.stacks.clear();
        emptyDepot();
        grid.getItemStorage().resources.put(ItemResource.ofItemStack(new ItemStack(Items.STONE)), 100L);
        AbstractGridContainerMenu.open(grid);
        shown();
        take(0);
        assertEquals(List.of(60L, 0L, 0L, 40L, 0L), amounts());
    }
}
