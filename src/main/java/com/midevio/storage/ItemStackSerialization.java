package com.midevio.storage;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ItemStackSerialization {
    private ItemStackSerialization() {
    }

    /**
     * The stack's saved form, which ItemStack.parse reads back; an empty stack has none.
     */
    public static Optional<Tag> encode(HolderLookup.Provider registries, ItemStack stack) {
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.save(registries));
    }
}
