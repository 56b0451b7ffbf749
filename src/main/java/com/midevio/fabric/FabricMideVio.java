/*
 * Sets up the mod's common side when Fabric starts it. It loads the config, installs the Fabric
 * platform bridge, registers network payloads and server handlers, and logs whether Refined
 * Storage is present. It also sends each joining player a summary of their depot.
 */
package com.midevio.fabric;

import com.midevio.MideVio;
import com.midevio.fabric.config.FabricMideVioConfig;
import com.midevio.fabric.network.FabricMideVioNetwork;
import com.midevio.fabric.platform.FabricPlatformBridge;
import com.midevio.integration.TerminalIntegrations;
import com.midevio.platform.PlatformServices;
import com.midevio.server.DepotTransferService;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public final class FabricMideVio implements ModInitializer {
    @Override
    public void onInitialize() {
        // The config is read before anything else, so later setup sees the loaded limits.
        FabricMideVioConfig.load();
        // The bridge must be installed before the join listener runs, because that listener calls
        // PlatformServices.get().
        PlatformServices.install(new FabricPlatformBridge());
        FabricMideVioNetwork.registerPayloadsAndServerReceivers();
        MideVio.LOGGER.info(
                "Super Drag Drop Fabric server integration: Refined Storage 2 available={}",
                TerminalIntegrations.available("refinedstorage"));

        // On each join the server sends the player's depot summary, so the client's view matches
        // the server's saved data from the start.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> PlatformServices.get().sendToPlayer(
                handler.getPlayer(),
                DepotTransferService.summaryPayload(handler.getPlayer())));
    }
}
