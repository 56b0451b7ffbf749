/*
 * Keeps a list of DepotEntry objects, one per item type matched by item and components, within
 * configured limits on amount per type and number of distinct types. add first checks
 * remainingCapacity, then grows the matching entry or appends a new one, while remove shrinks an
 * entry and drops it once it reaches zero. The contents persist as an "entries" list of
 * stack/amount children, written and read through ValueOutput/ValueInput or wrapped as an NBT
 * CompoundTag.
 */
package com.midevio.storage;

import com.midevio.MideVioConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class DepotStorage {
    private final List<DepotEntry> entries = new ArrayList<>();

    /**
     * The view blocks callers from adding or removing entries, so list membership changes only
     * through this class.
     */
    public List<DepotEntry> entries() {
        return Collections.unmodifiableList(this.entries);
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public int distinctTypes() {
        return this.entries.size();
    }

    // Saturates at Long.MAX_VALUE instead of overflowing.
    public long totalAmount() {
        long total = 0L;
        for (DepotEntry entry : this.entries) {
            long amount = entry.amount();
            if (Long.MAX_VALUE - total < amount) {
                return Long.MAX_VALUE;
            }
            total += amount;
        }
        return total;
    }

    /**
     * Shows the first entry in list order; the copy keeps caller edits away from the stored
     * prototype.
     */
    public ItemStack previewStack() {
        return this.entries.isEmpty()
                ? ItemStack.EMPTY
                : this.entries.getFirst().prototype().copy();
    }

    public boolean canStore(ItemStack stack, long amount) {
        // Zero or negative amounts are refused even when capacity remains.
        return amount > 0L && amount <= this.remainingCapacity(stack);
    }

    /**
     * With a limit of 1000, an existing entry holding 400 leaves 600. An entry already at or above
     * the limit, such as after the limit is lowered, leaves 0. A new type leaves the full limit
     * only while a type slot is free.
     */
    public long remainingCapacity(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0L;
        }

        long maximum = MideVioConfig.maxAmountPerItem();
        DepotEntry existing = this.find(stack);
        if (existing != null) {
            return existing.amount() >= maximum
                    ? 0L
                    : maximum - existing.amount();
        }

        if (this.entries.size() >= MideVioConfig.maxDistinctItemTypes()) {
            return 0L;
        }

        return maximum;
    }

    /**
     * When canStore passes, an existing type is grown in place, so each type keeps a single entry.
     */
    public boolean add(ItemStack stack, long amount) {
        if (!this.canStore(stack, amount)) {
            return false;
        }

        DepotEntry existing = this.find(stack);
        if (existing != null) {
            try {
                existing.grow(amount);
                return true;
            } catch (IllegalArgumentException ignored) {
                return false;
            }
        }

        this.entries.add(new DepotEntry(stack, amount));
        return true;
    }

    /**
     * The returned count is what was actually taken, so callers must not assume the full request
     * was met.
     */
    public long remove(DepotEntry entry, long amount) {
        long removed = entry.shrink(amount);
        if (entry.isEmpty()) {
            this.entries.remove(entry);
        }
        return removed;
    }

    public long remove(ItemStack stack, long amount) {
        DepotEntry entry = this.find(stack);
        // An unknown type removes nothing and returns 0.
        return entry == null ? 0L : this.remove(entry, amount);
    }

    /**
     * Clears out zero-amount entries that can be left behind when an entry is shrunk directly
     * rather than through remove.
     */
    public void compact() {
        Iterator<DepotEntry> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isEmpty()) {
                iterator.remove();
            }
        }
    }

    public void clear() {
        this.entries.clear();
    }

    private DepotEntry find(ItemStack stack) {
        // Lookup compares against a count-1 copy and returns the first entry whose prototype has
        // the same item and components.
        ItemStack prototype = stack.copyWithCount(1);
        for (DepotEntry entry : this.entries) {
            if (entry.samePrototype(prototype)) {
                return entry;
            }
        }
        return null;
    }

    public void serialize(ValueOutput output) {
        ValueOutput.ValueOutputList list = output.childrenList("entries");

        for (DepotEntry entry : this.entries) {
            // Zero-amount entries are left out, so they do not come back on load.
            if (entry.isEmpty()) {
                continue;
            }

            ValueOutput child = list.addChild();
            child.store("stack", ItemStack.CODEC, entry.prototype());
            child.putLong("amount", entry.amount());
        }
    }

    public void deserialize(ValueInput input) {
        // Clearing first makes a load replace the contents instead of merging into them.
        this.entries.clear();

        input.childrenListOrEmpty("entries").stream().forEach(child -> {
            ItemStack stack = child.read("stack", ItemStack.CODEC).orElse(ItemStack.EMPTY);
            long amount = child.getLongOr("amount", 0L);

            // Children with a missing stack or a non-positive amount are skipped. Loaded entries
            // are not checked against the configured limits.
            if (!stack.isEmpty() && amount > 0L) {
                this.entries.add(new DepotEntry(stack, amount));
            }
        });
    }

    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        // With the discarding reporter, encoding problems are not reported back to the caller.
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        this.serialize(output);
        return output.buildResult();
    }

    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        this.deserialize(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
    }
}
