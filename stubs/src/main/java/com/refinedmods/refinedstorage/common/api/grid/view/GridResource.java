// Stand-in for Refined Storage's GridResource: one resource of a grid's view.
package com.refinedmods.refinedstorage.common.api.grid.view;

import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;

public interface GridResource {
    long getAmount(ResourceRepository repository);
}
