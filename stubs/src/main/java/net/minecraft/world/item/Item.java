// Stand-in for Minecraft's Item: an item kind with its default stack limit; compared by identity.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;

    public Item(int maxStackSize) {
        if (maxStackSize < 1 || maxStackSize > 99) {
            throw new IllegalArgumentException("Max stack size must be between 1 and 99, got " + maxStackSize);
        }
        this.maxStackSize = maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return this.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The registry id, such as "minecraft:diamond". */
    @Override
    public String toString() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }
}
