// Stand-in for Refined Storage's AbstractGridScreen: the grid's screen; its view's resources sit in 18-pixel cells,
// 9 a row, from (8, 20) of the panel, and the one under the mouse is the current resource.
package com.refinedmods.refinedstorage.common.grid.screen;

import java.util.List;

import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.stretching.AbstractStretchingScreen;

import net.minecraft.network.chat.Component;

public abstract class AbstractGridScreen extends AbstractStretchingScreen<AbstractGridContainerMenu> {
    private int mouseX;
    private int mouseY;

    protected AbstractGridScreen(AbstractGridContainerMenu menu) {
        super(menu, Component.literal("Grid"));
    }

    @Override
    public void mouseMoved(double x, double y) {
        super.mouseMoved(x, y);
        mouseX = (int) x;
        mouseY = (int) y;
    }

    /** Null when the mouse is over no resource. */
    public GridResource getCurrentGridResource() {
        if (!isOverStorageArea(mouseX, mouseY)) {
            return null;
        }
        int index = (mouseY - topPos - 20 + getScrollbarOffset()) / 18 * 9 + (mouseX - leftPos - 8) / 18;
        List<GridResource> view = menu.getRepository().getViewList();
        return index < view.size() ? view.get(index) : null;
    }

    private boolean isOverStorageArea(int x, int y) {
        return x >= leftPos + 8 && x < leftPos + 8 + 9 * 18 && y >= topPos + 20 && y < topPos + 20 + visibleRows * 18;
    }
}
