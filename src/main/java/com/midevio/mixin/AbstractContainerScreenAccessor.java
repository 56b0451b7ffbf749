/*
 * Mixin accessor that exposes AbstractContainerScreen's protected position, size and hovered-slot
 * fields; callers read them by casting a screen to this interface.
 */
package com.midevio.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int midevio$getLeftPos();

    @Accessor("topPos")
    int midevio$getTopPos();

    @Accessor("imageWidth")
    int midevio$getImageWidth();

    @Accessor("imageHeight")
    int midevio$getImageHeight();

    /**
     * Returns null while the cursor is over no slot.
     */
    @Accessor("hoveredSlot")
    Slot midevio$getHoveredSlot();
}
