// Stand-in for Refined Storage's ItemResource: an item with its components (no count), equal by item and components.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.world.item.ItemStack;

public record ItemResource(ItemStack stack) implements ResourceKey {
    public static ItemResource ofItemStack(ItemStack stack) {
        return new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource && ItemStack.isSameItemSameComponents(stack, resource.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode();
    }
}
