/*
 * Mod-bus client handler that registers the selection modifier key mapping and logs client-side
 * availability of the AE2 and Refined Storage integrations.
 */
package com.midevio.forge.client;

import com.midevio.MideVio;
import com.midevio.client.ClientTerminalHooks;
import com.midevio.client.MideVioClient;
import com.midevio.integration.TerminalIntegrations;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MideVio.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ForgeClientModEvents {
    private ForgeClientModEvents() {}

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Key mappings must be registered during this event to show up in the controls screen and
        // be saved with the options.
        event.register(MideVioClient.selectionModifier());
        MideVio.LOGGER.info("Super Drag Drop Forge client integrations: AE2 available={}, Refined Storage available={}",
                TerminalIntegrations.available("ae2"), ClientTerminalHooks.refinedStorageAvailable());
    }
}
