/*
 * Wires the mod into Forge at load time: the constructor installs the Forge platform bridge, hooks
 * capability registration onto the mod bus, registers the common config spec and the network
 * channel, subscribes the game-bus handlers, and logs whether the two storage-terminal
 * integrations were detected.
 */
package com.midevio.forge;

import com.midevio.MideVio;
import com.midevio.forge.config.ForgeMideVioConfig;
import com.midevio.forge.network.ForgeMideVioNetwork;
import com.midevio.forge.platform.ForgePlatformBridge;
import com.midevio.integration.TerminalIntegrations;
import com.midevio.platform.PlatformServices;
import com.midevio.storage.DepotStorage;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(MideVio.MODID)
public final class ForgeMideVio {
    public ForgeMideVio() {
        PlatformServices.install(new ForgePlatformBridge());
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ForgeMideVio::registerCapabilities);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ForgeMideVioConfig.SPEC);
        ForgeMideVioNetwork.register();
        MinecraftForge.EVENT_BUS.register(ForgeMideVioEvents.class);
        MideVio.LOGGER.info("Super Drag Drop Forge integrations: AE2 available={}, Refined Storage available={}",
                TerminalIntegrations.available("ae2"), TerminalIntegrations.available("refinedstorage"));
    }

    /**
     * Called on the mod bus during capability registration; registering DepotStorage here makes it
     * usable as a capability type.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(DepotStorage.class);
    }
}
