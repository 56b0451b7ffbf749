// Stand-in for Refined Storage's Storage: a network's storage, the amount held per resource; it takes any amount.
package com.refinedmods.refinedstorage.api.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;

public class Storage implements InsertableStorage, ExtractableStorage {
    public final Map<ResourceKey, Long> resources = new LinkedHashMap<>();

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        if (action == Action.EXECUTE) {
            resources.merge(resource, amount, Long::sum);
        }
        return amount;
    }

    /** Gives up to the amount held; a resource taken to zero is gone. */
    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
        long stored = resources.getOrDefault(resource, 0L);
        long taken = Math.min(amount, stored);
        if (action == Action.EXECUTE && taken > 0) {
            if (taken == stored) {
                resources.remove(resource);
            } else {
                resources.put(resource, stored - taken);
            }
        }
        return taken;
    }
}
