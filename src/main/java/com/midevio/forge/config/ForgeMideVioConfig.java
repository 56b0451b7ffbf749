/*
 * Builds the common config spec once, in the static initializer, keeping three depot limits as
 * public value handles for reading at runtime.
 */
package com.midevio.forge.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ForgeMideVioConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ALLOW_ADDING_WHEN_NOT_EMPTY;
    public static final ForgeConfigSpec.LongValue MAX_AMOUNT_PER_ITEM;
    public static final ForgeConfigSpec.IntValue MAX_DISTINCT_ITEM_TYPES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every key defined between push and pop lands in the depot section; pop must come before
        // build.
        builder.push("depot");
        ALLOW_ADDING_WHEN_NOT_EMPTY = builder
                .comment("中转站已有物品时是否允许继续添加。")
                .define("allowAddingWhenNotEmpty", false);
        MAX_AMOUNT_PER_ITEM = builder
                .comment("每种完整物品原型允许保存的最大数量。")
                .defineInRange("maxAmountPerItem", Long.MAX_VALUE, 1L, Long.MAX_VALUE);
        MAX_DISTINCT_ITEM_TYPES = builder
                .comment("中转站允许保存的不同物品原型数量。")
                .defineInRange("maxDistinctItemTypes", Integer.MAX_VALUE, 1, Integer.MAX_VALUE);
        builder.pop();
        SPEC = builder.build();
    }

    private ForgeMideVioConfig() {}
}
