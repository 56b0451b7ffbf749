/*
 * Mod entry point that wires everything together on construction. It installs the NeoForge
 * platform bridge, then registers the common config, the attachments, the payload handler and the
 * server event listeners, and finally logs whether two storage integrations are present.
 */
package com.midevio;

import com.midevio.integration.TerminalIntegrations;
import com.midevio.network.MideVioNetwork;
import com.midevio.platform.PlatformServices;
import com.midevio.platform.neoforge.NeoForgePlatformBridge;
import com.midevio.platform.neoforge.NeoForgeMideVioConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(MideVio.MODID)
public final class NeoForgeMideVio {
    public NeoForgeMideVio(IEventBus modBus, ModContainer modContainer) {
        // Installed first so that later lookups through PlatformServices, such as the config
        // accessors, find a bridge.
        PlatformServices.install(new NeoForgePlatformBridge());
        modContainer.registerConfig(ModConfig.Type.COMMON, NeoForgeMideVioConfig.SPEC);
        MideVioAttachments.register(modBus);
        // Payload types are registered in a mod-bus event, so only the listener method is attached
        // here.
        modBus.addListener(MideVioNetwork::registerPayloads);
        NeoForge.EVENT_BUS.register(MideVioServerEvents.class);
        MideVio.LOGGER.info(
                "Super Drag Drop NeoForge integrations: AE2 available={}, Refined Storage available={}",
                TerminalIntegrations.available("ae2"),
                TerminalIntegrations.available("refinedstorage")
        );
    }
}
