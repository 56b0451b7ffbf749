// Stand-in for Refined Storage's ResourceRepository: the client's view of a grid, amounts per resource in order.
package com.refinedmods.refinedstorage.api.resource.repository;

import java.util.List;
import java.util.Map;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.view.ItemGridResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

public class ResourceRepository {
    private final Map<ResourceKey, Long> amounts;

    public ResourceRepository(Map<ResourceKey, Long> amounts) {
        this.amounts = amounts;
    }

    /**
     * Lists the resources in insertion order, with no sorting or search filter, unlike Refined
     * Storage's grid view.
     */
    public List<GridResource> getViewList() {
        return amounts.keySet().stream().<GridResource>map(key -> new ItemGridResource((ItemResource) key)).toList();
    }

    public long get(ResourceKey resource) {
        return amounts.getOrDefault(resource, 0L);
    }
}
