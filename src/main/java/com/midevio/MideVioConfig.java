/*
 * Static helpers that read deposit limits from the installed platform services, so the bridge must
 * be installed before any call.
 */
package com.midevio;

import com.midevio.platform.PlatformServices;
import com.midevio.storage.DepotStorage;

public final class MideVioConfig {
    private MideVioConfig() {
    }

    public static boolean allowAddingWhenNotEmpty() {
        return PlatformServices.get().allowAddingWhenNotEmpty();
    }

    public static long maxAmountPerItem() {
        return PlatformServices.get().maxAmountPerItem();
    }

    public static int maxDistinctItemTypes() {
        return PlatformServices.get().maxDistinctItemTypes();
    }

    /**
     * A deposit may start when the storage is empty, or when the setting allows adding to a
     * non-empty depot.
     */
    public static boolean canStartDeposit(DepotStorage storage) {
        return storage.isEmpty() || allowAddingWhenNotEmpty();
    }
}
