/*
 * Tracks one item type as a single-count prototype stack plus a separate long count, so totals can
 * go far past a normal stack size. The count only changes through grow, which rejects non-positive
 * or overflowing additions, and shrink, which clamps to what is held.
 */
package com.midevio.storage;

import net.minecraft.world.item.ItemStack;

public final class DepotEntry {
    private final ItemStack prototype;
    private long amount;

    public DepotEntry(ItemStack prototype, long amount) {
        if (prototype.isEmpty()) {
            throw new IllegalArgumentException("prototype must not be empty");
        }
        if (amount <= 0L) {
            throw new IllegalArgumentException("amount must be positive");
        }

        // The stack's own count is dropped here so that amount alone carries the quantity.
        this.prototype = prototype.copyWithCount(1);
        this.amount = amount;
    }

    public ItemStack prototype() {
        return this.prototype;
    }

    public long amount() {
        return this.amount;
    }

    public void grow(long added) {
        // Written as a subtraction so the check itself cannot overflow, e.g. amount Long.MAX_VALUE
        // - 5 with added 6 throws.
        if (added <= 0L || Long.MAX_VALUE - this.amount < added) {
            throw new IllegalArgumentException("invalid amount");
        }

        this.amount += added;
    }

    public long shrink(long requested) {
        if (requested <= 0L) {
            return 0L;
        }

        // Requests larger than the stock are clamped: holding 4 and asking for 10 removes and
        // returns 4, leaving 0.
        long removed = Math.min(requested, this.amount);
        this.amount -= removed;
        return removed;
    }

    public boolean isEmpty() {
        return this.amount <= 0L;
    }

    public boolean samePrototype(ItemStack stack) {
        return ItemStack.isSameItemSameComponents(this.prototype, stack);
    }
}
