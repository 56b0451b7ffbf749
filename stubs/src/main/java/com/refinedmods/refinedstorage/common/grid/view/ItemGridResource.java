// Stand-in for Refined Storage's ItemGridResource: an item of a grid's view; its amount is read from the repository.
package com.refinedmods.refinedstorage.common.grid.view;

import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import net.minecraft.world.item.ItemStack;

public class ItemGridResource implements GridResource {
    private final ItemResource resource;

    public ItemGridResource(ItemResource resource) {
        this.resource = resource;
    }

    public ItemStack getItemStack() {
        return resource.stack().copy();
    }

    @Override
    public long getAmount(ResourceRepository repository) {
        return repository.get(resource);
    }
}
