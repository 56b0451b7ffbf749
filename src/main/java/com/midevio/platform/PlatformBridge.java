/*
 * Abstracts the loader-specific services the depot logic needs: per-player depot storage, the
 * three depot limits, and sending custom payloads in either direction.
 */
package com.midevio.platform;

import com.midevio.storage.DepotStorage;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public interface PlatformBridge {
    DepotStorage storage(ServerPlayer player);

    boolean allowAddingWhenNotEmpty();

    long maxAmountPerItem();

    int maxDistinctItemTypes();

    void sendToServer(CustomPacketPayload packet);

    void sendToPlayer(ServerPlayer player, CustomPacketPayload packet);
}
