// Stand-in for Refined Storage's InsertableStorage: takes in an amount of a resource and says how much it took.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface InsertableStorage {
    long insert(ResourceKey resource, long amount, Action action, Actor actor);
}
