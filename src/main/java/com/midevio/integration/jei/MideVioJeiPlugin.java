/*
 * Registers a JEI plugin that, for every container screen JEI asks about, reports one extra
 * rectangle from MideVioClient.depotScreenArea as an area JEI's overlay must keep clear of. JEI
 * finds the class through @JeiPlugin, identifies it by getPluginUid, then calls
 * registerGuiHandlers to attach the handler.
 */
package com.midevio.integration.jei;

import com.midevio.MideVio;
import com.midevio.client.MideVioClient;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class MideVioJeiPlugin implements IModPlugin {
    private static final ResourceLocation UID = MideVio.id("jei");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        registration.addGuiContainerHandler(AbstractContainerScreen.class, new IGuiContainerHandler<AbstractContainerScreen<?>>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> screen) {
                // List.of rejects null elements, so depotScreenArea must return a rectangle for
                // every screen passed in.
                return List.of(MideVioClient.depotScreenArea(screen));
            }
        });
    }
}
