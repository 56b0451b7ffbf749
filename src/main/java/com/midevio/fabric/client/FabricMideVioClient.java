/*
 * Sets up the client side. It registers the selection-modifier key and the client packet
 * receivers. It then adds mouse listeners to every container screen, so that MideVioClient can
 * take clicks and releases before the vanilla screen handles them.
 */
package com.midevio.fabric.client;

import com.midevio.MideVio;
import com.midevio.client.ClientTerminalHooks;
import com.midevio.client.MideVioClient;
import com.midevio.fabric.network.FabricMideVioNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class FabricMideVioClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The key is registered through Fabric's helper so that it appears in the controls menu
        // and can be rebound.
        KeyBindingHelper.registerKeyBinding(MideVioClient.selectionModifier());
        FabricMideVioNetwork.registerClientReceivers();
        // AFTER_INIT fires for each screen instance, so the listeners are attached to that screen
        // and no global check of the open screen is needed.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only container screens get the hooks. Other screens pass through untouched.
            if (screen instanceof AbstractContainerScreen<?> containerScreen) {
                // allowMouseClick lets the click through when the listener returns true. The
                // negation blocks vanilla handling whenever MideVioClient.mousePressed reports
                // that it used the click.
                ScreenMouseEvents.allowMouseClick(screen).register((ignored, mouseX, mouseY, button) ->
                        !MideVioClient.mousePressed(containerScreen, mouseX, mouseY, button));
                // Same rule for releases. A release that MideVioClient handles is never seen by
                // the container screen.
                ScreenMouseEvents.allowMouseRelease(screen).register((ignored, mouseX, mouseY, button) ->
                        !MideVioClient.mouseReleased(containerScreen, button));
            }
        });
        MideVio.LOGGER.info(
                "Super Drag Drop Fabric client integration: Refined Storage 2 available={}",
                ClientTerminalHooks.refinedStorageAvailable());
    }
}
