// Stand-in for Refined Storage's GridOperations: one grid move of a resource between the network's storage and
// another storage, up to a stack of 64 (ENTIRE_RESOURCE), as much as both sides allow.
package com.refinedmods.refinedstorage.api.network.node.grid;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.ExtractableStorage;
import com.refinedmods.refinedstorage.api.storage.InsertableStorage;
import com.refinedmods.refinedstorage.api.storage.Storage;

public class GridOperations {
    private static final long ENTIRE_RESOURCE = 64;
    private final Storage storage;
    private final Actor actor;

    public GridOperations(Storage storage, Actor actor) {
        this.storage = storage;
        this.actor = actor;
    }

    public void extract(ResourceKey resource, GridExtractMode mode, InsertableStorage destination) {
        move(resource, storage, destination);
    }

    public void insert(ResourceKey resource, GridInsertMode mode, ExtractableStorage source) {
        move(resource, source, storage);
    }

    private void move(ResourceKey resource, ExtractableStorage from, InsertableStorage to) {
        long accepted = to.insert(resource, from.extract(resource, ENTIRE_RESOURCE, Action.SIMULATE, actor), Action.SIMULATE, actor);
        if (accepted > 0) {
            to.insert(resource, from.extract(resource, accepted, Action.EXECUTE, actor), Action.EXECUTE, actor);
        }
    }
}
