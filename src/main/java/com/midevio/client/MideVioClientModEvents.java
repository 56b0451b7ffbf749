/*
 * Registers the selection modifier's key-mapping category and then the mapping itself during
 * client-side key mapping registration.
 */
package com.midevio.client;

import com.midevio.MideVio;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = MideVio.MODID, value = Dist.CLIENT)
public final class MideVioClientModEvents {
    private MideVioClientModEvents() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(final RegisterKeyMappingsEvent event) {
        event.registerCategory(MideVioClient.selectionModifier().getCategory());
        event.register(MideVioClient.selectionModifier());
    }
}
