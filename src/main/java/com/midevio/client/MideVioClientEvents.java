package com.midevio.client;

import com.midevio.MideVio;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Client-only listener on NeoForge's game bus, the counterpart of ForgeClientEvents: it hands
 * container screen input and rendering to MideVioClient.
 */
@EventBusSubscriber(modid = MideVio.MODID, value = Dist.CLIENT)
public final class MideVioClientEvents {
    private MideVioClientEvents() {
    }

    @SubscribeEvent
    public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Cancelled only when the client handler claims the press, so the screen does not also
        // handle that click.
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                && MideVioClient.mousePressed(screen, event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                && MideVioClient.mouseDragged(screen, event.getMouseButton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen
                && MideVioClient.mouseReleased(screen, event.getButton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderForeground(ContainerScreenEvent.Render.Foreground event) {
        MideVioClient.renderForeground(event.getContainerScreen(), event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
    }

    /**
     * After the whole screen, so the carried preview is drawn on top.
     */
    @SubscribeEvent
    public static void renderPost(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?>) {
            MideVioClient.renderDragPreviewPost(event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
        }
    }
}
