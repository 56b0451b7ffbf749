// Stand-in for Refined Storage's AbstractGridContainerMenu: a grid's menu; the server's copy sends the grid's
// storage to the client's copy, whose repository the grid screen shows.
package com.refinedmods.refinedstorage.common.grid;

import java.util.LinkedHashMap;
import java.util.Map;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.common.api.grid.Grid;
import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Game;

public abstract class AbstractGridContainerMenu extends AbstractContainerMenu {
    /** Null on the client's copy. */
    private final Grid grid;
    private ResourceRepository repository = new ResourceRepository(Map.of());

    protected AbstractGridContainerMenu(int containerId, Grid grid) {
        super(containerId);
        this.grid = grid;
    }

    /** Opens the grid: this menu on the server, a grid screen on the client. */
    public static void open(Grid grid) {
        Game.get().openMenu(id -> new AbstractGridContainerMenu(id, grid) {
        }, id -> new AbstractGridScreen(new AbstractGridContainerMenu(id, null) {
        }) {
        });
    }

    public ResourceRepository getRepository() {
        return repository;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (grid == null) {
            return;
        }
        Map<ResourceKey, Long> amounts = new LinkedHashMap<>(grid.getItemStorage().resources);
        Game game = Game.get();
        game.sendToClient(game.player(), () -> {
            if (game.client.player.containerMenu instanceof AbstractGridContainerMenu copy && copy.containerId == containerId) {
                copy.repository = new ResourceRepository(amounts);
            }
        });
    }
}
