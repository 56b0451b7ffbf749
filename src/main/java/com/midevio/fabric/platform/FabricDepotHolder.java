package com.midevio.fabric.platform;

import com.midevio.storage.DepotStorage;

/**
 * Added to every player by PlayerDepotMixin.
 */
public interface FabricDepotHolder {
    DepotStorage midevio$getDepot();
}
