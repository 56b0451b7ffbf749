/*
 * Client-only game-bus handlers that route mouse input and rendering on container screens to
 * MideVioClient. For press, drag and release, the screen's own handling is suppressed only when
 * MideVioClient reports that it consumed the input; the two drawing hooks never cancel anything.
 */
package com.midevio.forge.client;

import com.midevio.MideVio;
import com.midevio.client.MideVioClient;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = MideVio.MODID, value = Dist.CLIENT)
public final class ForgeClientEvents {
    private ForgeClientEvents() {}

    @SubscribeEvent
    public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Cancelling the Pre event stops the screen from also processing this click, so input that
        // MideVioClient consumed is not handled a second time by the screen.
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

    @SubscribeEvent
    public static void renderPost(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?>) {
            // Runs after the whole screen has been drawn, so the drag preview sits above
            // everything the screen rendered; the foreground hook above draws earlier, inside the
            // container layer.
            MideVioClient.renderDragPreviewPost(event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
        }
    }
}
