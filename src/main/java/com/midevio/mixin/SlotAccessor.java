/*
 * Mixin accessor returning a Slot's index in its backing container rather than in the menu.
 */
package com.midevio.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Slot.class)
public interface SlotAccessor {
    @Accessor("slot")
    int midevio$getBackingSlot();
}
