/*
 * Listens on the game event bus and sends a fresh depot summary to a player when they log in,
 * change dimension or respawn. This rebuilds the client-side view after each of these transitions.
 */
package com.midevio;

import com.midevio.server.DepotTransferService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class MideVioServerEvents {
    private MideVioServerEvents() {
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match limits sending to server players, since only a ServerPlayer can be the
        // target of sendToPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, DepotTransferService.summaryPayload(player));
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, DepotTransferService.summaryPayload(player));
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // On respawn the summary is built from the new player entity, which holds the depot copied
        // over by the attachment's copyOnDeath.
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketDistributor.sendToPlayer(player, DepotTransferService.summaryPayload(player));
        }
    }
}
