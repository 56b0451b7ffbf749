/*
 * Builds a NeoForge ModConfigSpec with a "depot" section and three settings: whether a new batch
 * may be added once the depot holds items (default false), the per-prototype amount cap and the
 * distinct-type cap.
 */
package com.midevio.platform.neoforge;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class NeoForgeMideVioConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ALLOW_ADDING_WHEN_NOT_EMPTY;
    public static final ModConfigSpec.LongValue MAX_AMOUNT_PER_ITEM;
    public static final ModConfigSpec.IntValue MAX_DISTINCT_ITEM_TYPES;

    static {
        var builder = new ModConfigSpec.Builder();
        builder.comment("超级拖放中转站设置。").push("depot");
        ALLOW_ADDING_WHEN_NOT_EMPTY = builder
                .comment("中转站已有物品时，是否允许继续添加新的物品批次。")
                .define("allowAddingWhenNotEmpty", false);
        // Both caps default to their type's maximum and must be at least 1, so by default neither
        // cap limits anything and neither can be set to zero.
        MAX_AMOUNT_PER_ITEM = builder
                .comment("每一种完整物品原型允许存放的最大数量。不同 Data Components/NBT 视为不同种类。")
                .defineInRange("maxAmountPerItem", Long.MAX_VALUE, 1L, Long.MAX_VALUE);
        MAX_DISTINCT_ITEM_TYPES = builder
                .comment("中转站允许同时存在的物品种类数量上限。")
                .defineInRange("maxDistinctItemTypes", Integer.MAX_VALUE, 1, Integer.MAX_VALUE);
        builder.pop();
        SPEC = builder.build();
    }

    private NeoForgeMideVioConfig() {
    }
}
