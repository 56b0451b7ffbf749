/*
 * Static client cache of the latest depot summary sent by the server. The query methods work out
 * from it whether the depot holds items and whether a deposit may start.
 */
package com.midevio.client;

import com.midevio.network.DepotSummaryPayload;

import net.minecraft.world.item.ItemStack;

public final class ClientDepotState {
    private static int distinctTypes;
    private static long totalAmount;
    private static ItemStack previewStack = ItemStack.EMPTY;
    private static boolean allowsAdditionalDeposits;

    private ClientDepotState() {
    }

    public static void update(DepotSummaryPayload payload) {
        distinctTypes = payload.distinctTypes();
        totalAmount = payload.totalAmount();
        // Copied so that later changes to the payload's stack cannot alter the cached preview.
        previewStack = payload.previewStack().copy();
        allowsAdditionalDeposits = payload.allowsAdditionalDeposits();
    }

    public static int distinctTypes() {
        return distinctTypes;
    }

    public static long totalAmount() {
        return totalAmount;
    }

    public static ItemStack previewStack() {
        return previewStack;
    }

    public static boolean hasItems() {
        return distinctTypes > 0 && totalAmount > 0L;
    }

    /**
     * Mirrors the server's start rule. A depot counts as empty unless both counts are positive, so
     * 3 types with a total of 0 still accepts; otherwise the server-sent flag decides.
     */
    public static boolean canAcceptDeposit() {
        return !hasItems() || allowsAdditionalDeposits;
    }
}
