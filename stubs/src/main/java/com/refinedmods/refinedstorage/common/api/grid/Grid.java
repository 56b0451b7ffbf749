// Stand-in for Refined Storage's Grid: a grid block on a network with an item storage; it can be switched off.
package com.refinedmods.refinedstorage.common.api.grid;

import com.refinedmods.refinedstorage.api.network.node.grid.GridOperations;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;

import net.minecraft.server.level.ServerPlayer;

public class Grid {
    public boolean active = true;
    private final Storage itemStorage = new Storage();

    public boolean isGridActive() {
        return active;
    }

    public Storage getItemStorage() {
        return itemStorage;
    }

    /** Item moves for the player (the storage holds items only). */
    public GridOperations createOperations(ResourceType type, ServerPlayer player) {
        return new GridOperations(itemStorage, new PlayerActor(player));
    }
}
