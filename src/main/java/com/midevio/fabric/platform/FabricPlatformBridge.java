/*
 * Answers each PlatformBridge call on Fabric by passing it on: a player's depot is read from the
 * player object itself, the three depot limits come from FabricMideVioConfig, and packets in both
 * directions go out through FabricMideVioNetwork.
 */
package com.midevio.fabric.platform;

import com.midevio.fabric.config.FabricMideVioConfig;
import com.midevio.fabric.network.FabricMideVioNetwork;
import com.midevio.platform.PlatformBridge;
import com.midevio.storage.DepotStorage;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fabric side of PlatformBridge: the depot that PlayerDepotMixin adds to the player, the limits
 * FabricMideVioConfig parsed, and Fabric's networking.
 */
public final class FabricPlatformBridge implements PlatformBridge {
    @Override
    public DepotStorage storage(ServerPlayer player) {
        // The cast works only when the player class carries FabricDepotHolder; on a player without
        // it, the language throws ClassCastException here.
        return ((FabricDepotHolder) player).midevio$getDepot();
    }

    @Override
    public boolean allowAddingWhenNotEmpty() {
        return FabricMideVioConfig.allowAddingWhenNotEmpty();
    }

    @Override
    public long maxAmountPerItem() {
        return FabricMideVioConfig.maxAmountPerItem();
    }

    @Override
    public int maxDistinctItemTypes() {
        return FabricMideVioConfig.maxDistinctItemTypes();
    }

    @Override
    public void sendToServer(CustomPacketPayload packet) {
        FabricMideVioNetwork.sendToServer(packet);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload packet) {
        FabricMideVioNetwork.sendToPlayer(player, packet);
    }
}
