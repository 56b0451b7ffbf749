// Stand-in for Minecraft's Items: the handful of vanilla items this stand-in registers.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item AIR = register("air", 64);
    public static final Item STONE = register("stone", 64);
    public static final Item DIRT = register("dirt", 64);
    public static final Item COBBLESTONE = register("cobblestone", 64);
    public static final Item OAK_LOG = register("oak_log", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item APPLE = register("apple", 64);
    public static final Item REDSTONE = register("redstone", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item EGG = register("egg", 16);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);

    private Items() {
    }

    /**
     * Items get only a max stack size here, while Minecraft's also carry other properties, such as
     * sword durability.
     */
    private static Item register(String path, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(path, new Item(maxStackSize));
    }
}
