/*
 * Implements PlatformBridge for NeoForge: storage comes from the player's DEPOT data attachment,
 * the three limits are read from NeoForgeMideVioConfig on every call, and packets go out through
 * PacketDistributor.
 */
package com.midevio.platform.neoforge;

import com.midevio.MideVioAttachments;
import com.midevio.platform.PlatformBridge;
import com.midevio.storage.DepotStorage;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NeoForgePlatformBridge implements PlatformBridge {
    @Override
    public DepotStorage storage(ServerPlayer player) {
        // getData creates the attachment's default value on first access, so each player gets
        // their own depot without separate setup.
        return player.getData(MideVioAttachments.DEPOT);
    }

    @Override
    public boolean allowAddingWhenNotEmpty() {
        // The limits are read at call time rather than cached, so a reloaded config applies from
        // the next transfer onward.
        return NeoForgeMideVioConfig.ALLOW_ADDING_WHEN_NOT_EMPTY.get();
    }

    @Override
    public long maxAmountPerItem() {
        return NeoForgeMideVioConfig.MAX_AMOUNT_PER_ITEM.get();
    }

    @Override
    public int maxDistinctItemTypes() {
        return NeoForgeMideVioConfig.MAX_DISTINCT_ITEM_TYPES.get();
    }

    @Override
    public void sendToServer(CustomPacketPayload packet) {
        PacketDistributor.sendToServer(packet);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }
}
