/*
 * Launches NeoForge after writing a config that allows adding to a depot that is not empty and
 * caps it at 100 per item and 2 distinct types. Two tests play through mouse input. The other four
 * call DepotTransferService or DepotStorage directly with crafted payloads or saved tags, checking
 * that each refusal leaves the depot and the menu unchanged and, where it applies, shows an
 * overlay message.
 */
package com.midevio;

import static com.midevio.PlayerActions.clickDepot;
import static com.midevio.PlayerActions.clickSlot;
import static com.midevio.PlayerActions.depot;
import static com.midevio.PlayerActions.modifierDrag;
import static com.midevio.PlayerActions.openChest;
import static com.midevio.PlayerActions.overlayMessage;
import static com.midevio.PlayerActions.slotX;
import static com.midevio.PlayerActions.slotY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midevio.network.DepositCarriedStackPayload;
import com.midevio.network.DepositContainerSelectionPayload;
import com.midevio.network.SlotSnapshot;
import com.midevio.network.WithdrawToContainerPayload;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotEntry;
import com.midevio.storage.DepotStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;
import standin.NeoForgeLauncher;

/** The limits read from config/midevio-common.toml on NeoForge, and the rules the transfers rest on. */
class NeoForgeLimitsTest {
    @TempDir
    static Path runDir;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // The file has to exist before launch so the limits are read at startup.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/midevio-common.toml"),
                "[depot]\nallowAddingWhenNotEmpty = true\nmaxAmountPerItem = 100\nmaxDistinctItemTypes = 2\n");
        game = NeoForgeLauncher.launch(runDir);
    }

    @Test
    void selectionDepositMovesWhatFitsAndHidesItsSourcesUntilTheReply() {
        game.login("Sel");
        // Chest slots 0 and 1 each hold 64 stone, 128 in total.
        openChest(new ItemStack(Items.STONE, 64), new ItemStack(Items.STONE, 64));
        // Alt-dragging selects slots 0 and 1, and the following click on slot 0 deposits the
        // selection.
        modifierDrag(0, 1);
        clickSlot(0);
        // Rendered before settle, so the server reply has not arrived yet. Both source slot
        // centres must show the same given pixel value, which is how the test checks that the
        // sources are hidden.
        game.mouseMove(5, 5);
        game.render();
        assertEquals(0xFF8B8B8B, pixel(0));
        assertEquals(0xFF8B8B8B, pixel(1));
        game.settle();
        // Of the 128 stone offered, the 100-per-item cap admits 100: all 64 from slot 0 and 36
        // from slot 1, leaving 64 - 36 = 28 in slot 1.
        assertEquals(100L, depot().totalAmount());
        assertTrue(game.player().containerMenu.getSlot(0).getItem().isEmpty());
        assertEquals(28, game.player().containerMenu.getSlot(1).getItem().getCount());

        // After the reply the client carries the depot, and clicking slot 5 withdraws all 100
        // stone.
        clickSlot(5);
        game.settle();
        assertTrue(depot().isEmpty(), "the client carried the depot after the reply");
        assertEquals(64, game.player().containerMenu.getSlot(0).getItem().getCount());
    }

    @Test
    void creativeDepositsFromASourceSlotOrAsGeneratedAndOnlyCreativeMayDestroy() {
        game.login("Cre");
        game.setCreative(true);
        game.player().getInventory().setItem(9, new ItemStack(Items.GOLD_INGOT, 10));
        game.openCreativeInventory();
        clickSlot(1);
        clickDepot();
        game.settle();
        // A stack taken from the creative picker has no source slot, and 64 of it are stored as
        // creative-generated.
        assertEquals(64L, depot().totalAmount(), "a picker stack is stored as creative-generated");
        clickDepot();
        // Withdrawing onto slot 39 is the destroy slot, which empties the depot in creative mode.
        clickSlot(39);
        game.settle();
        assertTrue(depot().isEmpty(), "the destroy slot clears the depot");

        // Slot 3 holds the 10 gold from inventory index 9. The server takes them from that
        // validated slot, which leaves it empty.
        clickSlot(3);
        clickDepot();
        game.settle();
        assertEquals(10L, depot().totalAmount());
        assertTrue(game.player().getInventory().getItem(9).isEmpty(), "taken from the validated source slot");

        // Back in survival, the same destroy is refused; the depot keeps 10 and an overlay message
        // is shown.
        game.setCreative(false);
        clickDepot();
        clickSlot(39);
        game.settle();
        assertEquals(10L, depot().totalAmount());
        assertEquals("The depot could not withdraw there", overlayMessage());
    }

    @Test
    void depotStorageKeepsItsCapsAndSavesOnlyValidEntries() {
        game.login("Cap");
        // A DepotStorage created outside any player still keeps to the configured caps of 100 per
        // item and 2 types.
        DepotStorage depot = new DepotStorage();
        ItemStack stone = new ItemStack(Items.STONE);
        ItemStack named = new ItemStack(Items.STONE);
        named.set(DataComponents.CUSTOM_NAME, "Named");
        // Trace: 60 stone fit. 60 + 41 = 101 goes over 100 and is refused. The named stone is a
        // second type. A diamond would be a third type and is refused. 60 + 40 = 100 stone is
        // allowed, which leaves no remaining capacity. Removing 50 named stone takes only the 5
        // held and drops the depot to 1 type.
        assertTrue(depot.add(stone, 60));
        assertFalse(depot.add(stone, 41), "per-item cap");
        assertTrue(depot.add(named, 5), "other components are another type");
        assertFalse(depot.add(new ItemStack(Items.DIAMOND), 1), "distinct-type cap");
        assertTrue(depot.add(stone, 40), "an existing type is not held back by the type cap");
        assertEquals(0L, depot.remainingCapacity(stone));
        assertEquals(5L, depot.remove(named, 50));
        assertEquals(1, depot.distinctTypes());

        // The saved list gets three crafted entries: a copy turned into diamond with amount
        // Long.MAX_VALUE, a copy with amount 0, and an empty tag. Loading must keep only the stone
        // and the huge diamond.
        CompoundTag saved = depot.serializeNBT(RegistryAccess.EMPTY);
        ListTag entries = (ListTag) saved.get("entries");
        CompoundTag huge = (CompoundTag) entries.get(0).copy();
        huge.putLong("amount", Long.MAX_VALUE);
        ((CompoundTag) huge.get("stack")).putString("id", "minecraft:diamond");
        CompoundTag drained = (CompoundTag) entries.get(0).copy();
        drained.putLong("amount", 0L);
        entries.add(huge);
        entries.add(drained);
        entries.add(new CompoundTag());
        DepotStorage loaded = new DepotStorage();
        loaded.deserializeNBT(RegistryAccess.EMPTY, saved);
        assertEquals(2, loaded.distinctTypes());
        // 100 + Long.MAX_VALUE would overflow, so the total has to stop at Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, loaded.totalAmount(), "the total saturates");
        assertEquals(Items.STONE, loaded.previewStack().getItem());
        // Growing the entry at index 1 by one, past Long.MAX_VALUE, throws, and so does building
        // an entry from an empty stack.
        assertThrows(IllegalArgumentException.class, () -> loaded.entries().get(1).grow(1));
        assertThrows(IllegalArgumentException.class, () -> new DepotEntry(ItemStack.EMPTY, 1));
    }

    @Test
    void carriedDepositIsRefusedOnAStaleMenuASnapshotMismatchOrNoRoom() {
        game.login("Ref");
        openChest();
        // The server menu carries 10 apples and the depot holds 95 apples.
        var menu = game.player().containerMenu;
        menu.setCarried(new ItemStack(Items.APPLE, 10));
        depot().add(new ItemStack(Items.APPLE), 95);
        // Three payloads, each refused: the first has a wrong container id, the second a snapshot
        // of 9 against the 10 carried, and the third is correct but 95 + 10 = 105 goes over the
        // 100 cap.
        for (DepositCarriedStackPayload refused : List.of(
                new DepositCarriedStackPayload(menu.containerId + 1, -1, new ItemStack(Items.APPLE, 10)),
                new DepositCarriedStackPayload(menu.containerId, -1, new ItemStack(Items.APPLE, 9)),
                new DepositCarriedStackPayload(menu.containerId, -1, new ItemStack(Items.APPLE, 10)))) {
            DepotTransferService.depositCarriedStack(game.player(), refused);
            assertEquals(95L, depot().totalAmount());
            assertEquals(10, menu.getCarried().getCount());
        }
        game.settle();
        assertEquals("The depot refused the deposit", overlayMessage());
    }

    @Test
    void selectionSkipsDuplicateUnknownAndChangedSlotsAndRefusesWhenNothingMoves() {
        game.login("Dup");
        openChest(new ItemStack(Items.APPLE, 10), new ItemStack(Items.DIAMOND, 5));
        int id = game.player().containerMenu.containerId;
        // The selection repeats the apple snapshot, names slot 99, which does not exist, and gives
        // a diamond snapshot of 4 where slot 1 holds 5. Only the 10 apples move, once, and the
        // call returns true.
        SlotSnapshot apples = new SlotSnapshot(0, new ItemStack(Items.APPLE, 10));
        SlotSnapshot changed = new SlotSnapshot(1, new ItemStack(Items.DIAMOND, 4));
        assertTrue(DepotTransferService.depositContainerSelection(game.player(), new DepositContainerSelectionPayload(id,
                List.of(apples, apples, new SlotSnapshot(99, new ItemStack(Items.APPLE, 10)), changed))));
        assertEquals(10L, depot().totalAmount());
        assertEquals(5, game.player().containerMenu.getSlot(1).getItem().getCount());
        // A selection where nothing moves returns false, and so does one sent for a stale
        // container id.
        assertFalse(DepotTransferService.depositContainerSelection(game.player(), new DepositContainerSelectionPayload(id, List.of(changed))));
        assertFalse(DepotTransferService.depositContainerSelection(game.player(), new DepositContainerSelectionPayload(id + 1, List.of(apples))));
    }

    @Test
    void withdrawIsRefusedOnAStaleMenuAnUnknownSlotOrAnEmptyDepot() {
        game.login("Wdr");
        openChest();
        int id = game.player().containerMenu.containerId;
        // Three withdraws, each refused: the first while the depot is empty, then a stale
        // container id, then slot 63, one past the 63 slots, numbered 0 to 62, of a 3-row chest
        // with the player's inventory.
        DepotTransferService.withdrawToContainer(game.player(), new WithdrawToContainerPayload(id, 0));
        depot().add(new ItemStack(Items.APPLE), 3);
        DepotTransferService.withdrawToContainer(game.player(), new WithdrawToContainerPayload(id + 1, 0));
        DepotTransferService.withdrawToContainer(game.player(), new WithdrawToContainerPayload(id, 63));
        assertEquals(3L, depot().totalAmount());
        game.settle();
        assertEquals("The depot could not withdraw there", overlayMessage());
    }

    private static int pixel(int slot) {
        // Reads the last rendered frame at the slot's centre.
        return game.frame().getRGB((int) slotX(slot), (int) slotY(slot));
    }
}
