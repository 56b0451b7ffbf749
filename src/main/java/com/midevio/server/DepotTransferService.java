/*
 * Runs the server side of depot transfers: it checks each client request against the menu the
 * player has open, moves items between menu slots and the player's DepotStorage, and reports back.
 * Each entry point first matches the request's container id to player.containerMenu, then
 * validates slots, snapshots and round-tripping, changes storage, compacts it, broadcasts menu
 * changes and sends a fresh summary through sync. Failures go through fail, which shows an
 * action-bar message and also resyncs. Storage and packets both go through PlatformServices, so a
 * bridge must be installed first.
 */
package com.midevio.server;

import com.midevio.MideVio;
import com.midevio.MideVioConfig;
import com.midevio.network.DepositCarriedResultPayload;
import com.midevio.network.DepositCarriedStackPayload;
import com.midevio.network.DepositContainerSelectionPayload;
import com.midevio.network.DepotSummaryPayload;
import com.midevio.network.SlotSnapshot;
import com.midevio.network.WithdrawToContainerPayload;
import com.midevio.platform.PlatformServices;
import com.midevio.storage.DepotEntry;
import com.midevio.storage.DepotStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class DepotTransferService {
    private DepotTransferService() {
    }

    /**
     * The summary pairs the depot's type count, total amount and preview stack with the
     * add-when-not-empty setting.
     */
    public static DepotSummaryPayload summaryPayload(ServerPlayer player) {
        DepotStorage storage = storage(player);
        return new DepotSummaryPayload(
                storage.distinctTypes(),
                storage.totalAmount(),
                storage.previewStack(),
                MideVioConfig.allowAddingWhenNotEmpty()
        );
    }

    public static DepotStorage storage(ServerPlayer player) {
        return PlatformServices.get().storage(player);
    }

    /**
     * Handles dropping the cursor stack into the depot. A real cursor must equal the client's
     * snapshot in count, item and components. With creative building and an empty server cursor, a
     * copy of the snapshot is stored instead: if it names a valid source slot the items are taken
     * from that slot, otherwise it counts as a generated stack and nothing is removed. Every
     * refusal sends a failed DepositCarriedResultPayload holding the snapshot.
     */
    public static void depositCarriedStack(ServerPlayer player, DepositCarriedStackPayload payload) {
        AbstractContainerMenu menu = player.containerMenu;
        MideVio.debugTransfer(
                "deposit carried request player={} menu={} payloadMenu={} sourceSlot={} serverCarried={}x{} snapshot={}x{} storageTypes={} storageTotal={}",
                player.getGameProfile().getName(),
                menu.containerId,
                payload.containerId(),
                payload.sourceSlotIndex(),
                menu.getCarried().getCount(),
                itemDebugName(menu.getCarried()),
                payload.snapshot().getCount(),
                itemDebugName(payload.snapshot()),
                storage(player).distinctTypes(),
                storage(player).totalAmount()
        );
        // A different id means the request was made against another menu, so its slot index cannot
        // be applied to this one.
        if (menu.containerId != payload.containerId()) {
            MideVio.debugTransfer("deposit carried refused: menu id mismatch");
            failCarriedDeposit(player, payload);
            return;
        }
        DepotStorage storage = storage(player);
        ItemStack carried = menu.getCarried();
        boolean creativeGeneratedStack = false;
        boolean creativeSourceSlot = false;
        Slot creativeSource = null;
        if (carried.isEmpty() && player.getAbilities().instabuild && payload.sourceSlotIndex() >= 0 && !payload.snapshot().isEmpty()) {
            creativeSource = validatedSourceSlot(player, menu, payload);
            carried = payload.snapshot().copy();
            // A failed slot check does not refuse the deposit; the stack is stored as generated
            // and no slot is drained.
            if (creativeSource == null) {
                MideVio.debugTransfer("deposit carried continuing as creative-generated item because source slot validation failed sourceSlot={}", payload.sourceSlotIndex());
                creativeGeneratedStack = true;
            } else {
                creativeSourceSlot = true;
            }
        } else if (carried.isEmpty() && player.getAbilities().instabuild && payload.sourceSlotIndex() == DepositCarriedStackPayload.CREATIVE_GENERATED_SOURCE && !payload.snapshot().isEmpty()) {
            // The sentinel index marks a stack with no slot to drain, so no slot check is made.
            carried = payload.snapshot().copy();
            creativeGeneratedStack = true;
        }
        // Runs after the creative substitution, so an empty server cursor in creative is not
        // refused here; canStartDeposit is the gate on the depot's current state.
        if (carried.isEmpty() || !MideVioConfig.canStartDeposit(storage)) {
            MideVio.debugTransfer("deposit carried refused: carriedEmpty={} storageEmpty={} allowsAdditional={}",
                    carried.isEmpty(), storage.isEmpty(), MideVioConfig.allowAddingWhenNotEmpty());
            failCarriedDeposit(player, payload);
            return;
        }
        // Only the real-cursor case can fail this check, since both creative paths set carried to
        // a copy of the snapshot.
        if (!creativeGeneratedStack && (payload.snapshot().isEmpty()
                || carried.getCount() != payload.snapshot().getCount()
                || !ItemStack.isSameItemSameComponents(carried, payload.snapshot()))) {
            MideVio.debugTransfer("deposit carried refused: snapshot mismatch carried={}x{} snapshot={}x{}",
                    carried.getCount(), itemDebugName(carried), payload.snapshot().getCount(), itemDebugName(payload.snapshot()));
            failCarriedDeposit(player, payload);
            return;
        }
        // Both checks run before anything changes: one item must save and parse unchanged, and the
        // full count must fit the depot's limits.
        if (!canRoundTrip(player, carried) || !storage.canStore(carried, carried.getCount())) {
            MideVio.debugTransfer("deposit carried refused: roundtrip or storage capacity failed");
            failCarriedDeposit(player, payload);
            return;
        }
        ItemStack toStore = carried.copy();
        // add can still refuse after canStore; the cursor and slots are untouched at this point,
        // so nothing is lost.
        if (!storage.add(toStore, toStore.getCount())) {
            MideVio.debugTransfer("deposit carried refused: storage add failed");
            failCarriedDeposit(player, payload);
            return;
        }
        // Removal happens only after add succeeded, so the items never exist in both places. A
        // source slot loses exactly the stored count (validation ensured it holds at least that)
        // and onTake runs its pickup hooks; a generated stack removes nothing.
        if (creativeSourceSlot) {
            ItemStack removed = creativeSource.remove(toStore.getCount());
            creativeSource.onTake(player, removed);
            MideVio.debugTransfer("deposit carried removed creative source slot={} removed={}x{}",
                    payload.sourceSlotIndex(), removed.getCount(), itemDebugName(removed));
        } else if (!creativeGeneratedStack) {
            menu.setCarried(ItemStack.EMPTY);
        }
        storage.compact();
        menu.broadcastChanges();
        // The success result carries a copy of exactly what was stored, and sync then sends the
        // updated summary.
        PlatformServices.get().sendToPlayer(player, new DepositCarriedResultPayload(true, toStore.copy()));
        sync(player);
        MideVio.debugTransfer("deposit carried success creativeGenerated={} creativeSourceSlot={} stored={}x{} storageTypes={} storageTotal={}",
                creativeGeneratedStack, creativeSourceSlot, toStore.getCount(), itemDebugName(toStore), storage.distinctTypes(), storage.totalAmount());
    }

    /**
     * Moves a client-selected set of slots into the depot while the cursor is empty. Each listed
     * slot is judged alone: repeated, out-of-range or inactive slots, slots the player may not
     * take from, and slots whose stack differs from the snapshot are skipped, not failed. A slot
     * may move in part when the depot has room for only some of it. Returns true if at least one
     * slot moved; otherwise the failure message is shown and false returned.
     */
    public static boolean depositContainerSelection(ServerPlayer player, DepositContainerSelectionPayload payload) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != payload.containerId() || !menu.getCarried().isEmpty()) {
            fail(player, "midevio.message.deposit_failed");
            return false;
        }
        DepotStorage storage = storage(player);
        if (!MideVioConfig.canStartDeposit(storage)) {
            fail(player, "midevio.message.deposit_failed");
            return false;
        }
        Set<Integer> seen = new HashSet<>();
        boolean movedAny = false;
        for (SlotSnapshot snapshot : payload.slots()) {
            int slotIndex = snapshot.slotIndex();
            // seen.add comes first, so each index is looked at once at most, even an out-of-range
            // one.
            if (!seen.add(slotIndex) || slotIndex < 0 || slotIndex >= menu.slots.size()) {
                continue;
            }
            Slot slot = menu.getSlot(slotIndex);
            if (!slot.isActive() || !slot.hasItem() || !slot.mayPickup(player)) {
                continue;
            }
            ItemStack current = slot.getItem();
            // Unlike the creative source check, which accepts at least the snapshot count, the
            // count here must match exactly.
            if (current.isEmpty() || snapshot.stack().isEmpty()
                    || current.getCount() != snapshot.stack().getCount()
                    || !ItemStack.isSameItemSameComponents(current, snapshot.stack())
                    || !canRoundTrip(player, current)) {
                continue;
            }
            // Taking the minimum with the slot's int count keeps the cast in range; a slot of 64
            // with room for 10 moves 10 and keeps 54.
            int moveCount = (int) Math.min(current.getCount(), storage.remainingCapacity(current));
            if (moveCount <= 0) {
                continue;
            }
            ItemStack toStore = current.copyWithCount(moveCount);
            if (!storage.add(toStore, moveCount)) {
                continue;
            }
            // The remainder is built from a copy, and setByPlayer receives both the new and the
            // previous stack before onTake reports the stored part as taken.
            ItemStack remainder = current.copy();
            remainder.shrink(moveCount);
            slot.setByPlayer(remainder, current);
            slot.onTake(player, toStore);
            movedAny = true;
        }
        // Compacting, broadcasting and syncing run once after the loop rather than per slot.
        if (movedAny) {
            storage.compact();
            menu.broadcastChanges();
            sync(player);
            return true;
        }
        fail(player, "midevio.message.deposit_failed");
        return false;
    }

    /**
     * Pours the depot into the container holding the target slot while the cursor is empty. If the
     * depot is one kind that fits in the target, only the target is filled; otherwise every active
     * slot sharing the target's backing inventory takes items in menu order. Storage loses exactly
     * what was inserted, so a partial fill leaves the rest in the depot.
     */
    public static void withdrawToContainer(ServerPlayer player, WithdrawToContainerPayload payload) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != payload.containerId() || !menu.getCarried().isEmpty()) {
            fail(player, "midevio.message.withdraw_failed");
            return;
        }
        // The creative destroy target is not a slot. It is a creative-only clear that empties the
        // depot without placing items anywhere.
        if (payload.targetSlotIndex() == WithdrawToContainerPayload.CREATIVE_DESTROY_SLOT) {
            // The container id check above still applies to the clear.
            if (!player.getAbilities().instabuild) {
                fail(player, "midevio.message.withdraw_failed");
                return;
            }
            storage(player).clear();
            sync(player);
            return;
        }
        // Any other negative index, or one past the last slot, is refused before getSlot is
        // called.
        if (payload.targetSlotIndex() < 0 || payload.targetSlotIndex() >= menu.slots.size()) {
            fail(player, "midevio.message.withdraw_failed");
            return;
        }
        Slot target = menu.getSlot(payload.targetSlotIndex());
        if (!target.isActive()) {
            fail(player, "midevio.message.withdraw_failed");
            return;
        }
        DepotStorage storage = storage(player);
        if (storage.isEmpty()) {
            fail(player, "midevio.message.withdraw_failed");
            return;
        }
        MideVio.debugTransfer("withdraw request player={} targetSlot={} storageTypes={} storageTotal={}",
                player.getGameProfile().getName(), payload.targetSlotIndex(), storage.distinctTypes(), storage.totalAmount());
        // With a 64-item slot, a depot of 10 stone fills just the empty target, while 200 stone
        // does not fit and spreads over the target's whole container.
        List<Slot> insertionSlots = fitsEntireDepotInTarget(storage, target) ? List.of(target) : slotsForSameBackingContainer(menu, target);
        boolean movedAny = false;
        // Iterates over a copy because storage.remove changes the depot during the loop.
        for (DepotEntry entry : new ArrayList<>(storage.entries())) {
            long remaining = entry.amount();
            while (remaining > 0) {
                // A chunk is the smallest of what remains, Integer.MAX_VALUE and the max stack
                // size: 150 items of stack size 16 go in nine chunks of 16, then 6.
                int chunk = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE), entry.prototype().getMaxStackSize());
                if (chunk <= 0) {
                    break;
                }
                ItemStack leftover = insertIntoSlots(insertionSlots, entry.prototype().copyWithCount(chunk));
                int inserted = chunk - leftover.getCount();
                // When the slots take nothing from a chunk, this entry stops rather than retrying
                // forever.
                if (inserted <= 0) {
                    break;
                }
                storage.remove(entry, inserted);
                remaining -= inserted;
                movedAny = true;
            }
            // Later entries are not tried once one entry did not fully fit.
            if (remaining > 0) {
                break; // The target is full; what this pass moved has already been handed over.
            }
        }
        if (movedAny) {
            storage.compact();
            menu.broadcastChanges();
            sync(player);
            MideVio.debugTransfer("withdraw success storageTypes={} storageTotal={}", storage.distinctTypes(), storage.totalAmount());
        } else {
            fail(player, "midevio.message.withdraw_failed");
        }
    }

    /**
     * Every success and failure path ends here, so the client receives the server's current depot
     * state.
     */
    public static void sync(ServerPlayer player) {
        PlatformServices.get().sendToPlayer(player, summaryPayload(player));
    }

    /**
     * True only for a one-entry depot whose whole amount fits beside any stack already in the
     * target with the same item and components. A slot limit of 64 holding 20 leaves 44 free, so
     * up to 44 fit.
     */
    private static boolean fitsEntireDepotInTarget(DepotStorage storage, Slot target) {
        if (storage.entries().size() != 1) {
            return false;
        }
        DepotEntry entry = storage.entries().getFirst();
        ItemStack prototype = entry.prototype();
        if (!target.mayPlace(prototype)) {
            return false;
        }
        ItemStack current = target.getItem();
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, prototype)) {
            return false;
        }
        long free = Math.max(0, target.getMaxStackSize(prototype) - current.getCount());
        return entry.amount() <= free;
    }

    /**
     * The target itself is included, and menu order here sets the fill order used by
     * insertIntoSlots.
     */
    private static List<Slot> slotsForSameBackingContainer(AbstractContainerMenu menu, Slot target) {
        List<Slot> same = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (!slot.isActive() || !hasSameBackingInventory(slot, target)) {
                continue;
            }
            same.add(slot);
        }
        return same;
    }

    /**
     * Owners are compared by identity, so only slots backed by the very same object count as one
     * container.
     */
    private static boolean hasSameBackingInventory(Slot first, Slot second) {
        Object firstOwner = backingInventoryOwner(first);
        Object secondOwner = backingInventoryOwner(second);
        if (firstOwner != secondOwner) {
            return false;
        }
        // The hotbar, main inventory and other player slots share one Inventory; the hotbar and the
        // main inventory are one section each and every other slot stands alone, so player slots
        // beside the target are not taken for one plain container.
        if (firstOwner instanceof Inventory) {
            return playerInventorySection(first) == playerInventorySection(second);
        }
        return true;
    }

    /**
     * Hotbar indexes 0–8 map to 0 and main indexes 9–35 to 1; any other index maps to 100 plus
     * itself, so such a slot matches only itself.
     */
    private static int playerInventorySection(Slot slot) {
        int backingSlot = slot.getContainerSlot();
        if (backingSlot >= 0 && backingSlot < 9) {
            return 0;
        }
        if (backingSlot >= 9 && backingSlot < 36) {
            return 1;
        }
        return 100 + backingSlot;
    }

    private static Object backingInventoryOwner(Slot slot) {
        try {
            // The slot's backing item handler, found by reflection; without that method, the
            // vanilla container.
            return slot.getClass().getMethod("getItemHandler").invoke(slot);
        } catch (ReflectiveOperationException | SecurityException ignored) {
            // Any reflection failure, including a missing method, falls back to the vanilla
            // container, so every slot gets an owner.
            return slot.container;
        }
    }

    /**
     * Fills slots in list order through safeInsert and returns what is left; an empty result means
     * everything was placed.
     */
    private static ItemStack insertIntoSlots(List<Slot> slots, ItemStack stack) {
        ItemStack remaining = stack;
        for (Slot slot : slots) {
            if (remaining.isEmpty()) {
                return ItemStack.EMPTY;
            }
            if (!slot.mayPlace(remaining)) {
                continue;
            }
            remaining = slot.safeInsert(remaining);
        }
        return remaining;
    }

    /**
     * Both deposit paths require this: one item, saved and parsed with the player's registries,
     * must come back as one item with the same item and components. Any runtime exception counts
     * as failure.
     */
    public static boolean canRoundTrip(ServerPlayer player, ItemStack stack) {
        try {
            ItemStack prototype = stack.copyWithCount(1);
            ItemStack parsed = ItemStack.parse(player.registryAccess(), prototype.save(player.registryAccess())).orElse(ItemStack.EMPTY);
            return !parsed.isEmpty()
                    && parsed.getCount() == 1
                    && ItemStack.isSameItemSameComponents(parsed, prototype);
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Falls back to the player's inventory menu at the same index when the open menu's slot does
     * not check out.
     */
    private static Slot validatedSourceSlot(ServerPlayer player, AbstractContainerMenu menu, DepositCarriedStackPayload payload) {
        int slotIndex = payload.sourceSlotIndex();
        Slot slot = validatedSourceSlotInMenu(player, menu, slotIndex, payload.snapshot());
        if (slot != null) {
            return slot;
        }
        return validatedSourceSlotInMenu(player, player.inventoryMenu, slotIndex, payload.snapshot());
    }

    private static Slot validatedSourceSlotInMenu(ServerPlayer player, AbstractContainerMenu menu, int slotIndex, ItemStack snapshot) {
        if (slotIndex < 0 || slotIndex >= menu.slots.size()) {
            return null;
        }
        Slot slot = menu.getSlot(slotIndex);
        if (!slot.isActive() || !slot.hasItem() || !slot.mayPickup(player)) {
            return null;
        }
        ItemStack current = slot.getItem();
        // The slot needs at least the snapshot count, because that many are removed after a
        // successful deposit.
        if (snapshot.isEmpty() || current.getCount() < snapshot.getCount()) {
            return null;
        }
        return ItemStack.isSameItemSameComponents(current, snapshot) ? slot : null;
    }

    private static String itemDebugName(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getItem().toString();
    }

    private static void fail(ServerPlayer player, String key) {
        // The true flag puts the message on the action bar instead of chat, and the following sync
        // resends the server's depot state.
        player.displayClientMessage(Component.translatable(key), true);
        sync(player);
    }

    private static void failCarriedDeposit(ServerPlayer player, DepositCarriedStackPayload payload) {
        // Sends the failed result with a copy of the snapshot before the shared failure message
        // and resync.
        PlatformServices.get().sendToPlayer(player, new DepositCarriedResultPayload(false, payload.snapshot().copy()));
        fail(player, "midevio.message.deposit_failed");
    }
}
