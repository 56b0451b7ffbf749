// Stand-in for Refined Storage's AbstractStretchingScreen: a screen with a grid of visibleRows rows (3 here),
// scrolled by getScrollbarOffset pixels (the stand-in does not scroll).
package com.refinedmods.refinedstorage.common.support.stretching;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractStretchingScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    protected int visibleRows = 3;

    protected AbstractStretchingScreen(T menu, Component title) {
        super(menu, null, title);
    }

    protected int getScrollbarOffset() {
        return 0;
    }
}
