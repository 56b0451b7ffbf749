/*
 * Mixin accessor exposing a Screen's private renderables field; it returns the field's list
 * itself, so changes to it change what the screen draws.
 */
package com.midevio.mixin;

import java.util.List;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Screen.class)
public interface ScreenAccessor {
    @Accessor("renderables")
    List<Renderable> midevio$getRenderables();
}
