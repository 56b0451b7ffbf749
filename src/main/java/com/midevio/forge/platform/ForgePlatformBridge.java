/*
 * Implements the platform bridge for Forge: depot storage comes from a player capability, the
 * three limits come from ForgeMideVioConfig, and outgoing payloads are cast to LegacyPayload and
 * handed to ForgeMideVioNetwork.
 */
package com.midevio.forge.platform;

import com.midevio.forge.config.ForgeMideVioConfig;
import com.midevio.forge.network.ForgeMideVioNetwork;
import com.midevio.network.LegacyPayload;
import com.midevio.platform.PlatformBridge;
import com.midevio.storage.DepotStorage;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/**
 * Forge side of PlatformBridge. Each limit is read from ForgeMideVioConfig on every call
 * rather than cached here.
 */
public final class ForgePlatformBridge implements PlatformBridge {
	/**
	 * Resolved through an anonymous CapabilityToken so the DepotStorage type argument is kept, and
	 * every storage lookup goes through this one handle.
	 */
	public static final Capability<DepotStorage> DEPOT_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

	/**
	 * Throws instead of returning null when the player lacks the capability, so callers receive
	 * either a DepotStorage or an exception.
	 */
	@Override public DepotStorage storage(ServerPlayer player) { return player.getCapability(DEPOT_CAPABILITY).orElseThrow(() -> new IllegalStateException("Super Drag Drop player capability is unavailable")); }
	@Override public boolean allowAddingWhenNotEmpty() { return ForgeMideVioConfig.ALLOW_ADDING_WHEN_NOT_EMPTY.get(); }
	@Override public long maxAmountPerItem() { return ForgeMideVioConfig.MAX_AMOUNT_PER_ITEM.get(); }
	@Override public int maxDistinctItemTypes() { return ForgeMideVioConfig.MAX_DISTINCT_ITEM_TYPES.get(); }
	/**
	 * The cast throws ClassCastException for any payload that is not a LegacyPayload, and
	 * sendToPlayer below casts the same way.
	 */
	@Override public void sendToServer(CustomPacketPayload payload) { ForgeMideVioNetwork.sendToServer((LegacyPayload) payload); }
	@Override public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { ForgeMideVioNetwork.sendToPlayer(player, (LegacyPayload) payload); }
}
