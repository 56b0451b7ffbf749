// Stand-in for Refined Storage's ExtractableStorage: gives out an amount of a resource and says how much it gave.
package com.refinedmods.refinedstorage.api.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public interface ExtractableStorage {
    long extract(ResourceKey resource, long amount, Action action, Actor actor);
}
