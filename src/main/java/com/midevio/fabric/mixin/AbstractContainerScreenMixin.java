/*
 * Hooks two methods of the vanilla container screen. Mouse drags go first to MideVioClient, which
 * can claim the drag so that the vanilla drag never runs. After the screen draws, the mod's
 * foreground is drawn in container-local coordinates, and then the drag preview is drawn in screen
 * coordinates on top of everything.
 */
package com.midevio.fabric.mixin;

import com.midevio.client.MideVioClient;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
    /**
     * The screen's position on the display. It is shadowed so the render hook can shift drawing to
     * the container's origin.
     */
    @Shadow protected int leftPos;
    @Shadow protected int topPos;

    /**
     * The hook runs at the start of the method and can cancel it, so the mod decides before
     * vanilla drag-splitting of stacks happens.
     */
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void midevio$mouseDragged(
            double mouseX,
            double mouseY,
            int button,
            double dragX,
            double dragY,
            CallbackInfoReturnable<Boolean> callback) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        if (MideVioClient.mouseDragged(screen, button)) {
            // Setting a return value on a cancellable injection cancels the rest of the method, so
            // the vanilla drag is skipped and true is returned as handled.
            callback.setReturnValue(true);
        }
    }

    /**
     * The hook runs at TAIL, so mod drawing lands on top of slots and items that vanilla has
     * already drawn.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void midevio$render(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTicks,
            CallbackInfo callback) {
        // Foreground is drawn relative to the container's top-left corner
        graphics.pose().pushPose();
        // The z offset stays 0, so only x and y move. The mouse coordinates passed on are still
        // screen-absolute.
        graphics.pose().translate(leftPos, topPos, 0.0F);
        MideVioClient.renderForeground((AbstractContainerScreen<?>) (Object) this, graphics, mouseX, mouseY);
        // The pop must match the push, otherwise the offset would leak into later drawing.
        graphics.pose().popPose();
        // This is called after the pop, so the drag preview follows the cursor in absolute screen
        // space.
        MideVioClient.renderDragPreviewPost(graphics, mouseX, mouseY);
    }
}
