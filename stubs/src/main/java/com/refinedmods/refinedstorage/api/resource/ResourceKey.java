// Stand-in for Refined Storage's ResourceKey: a kind of resource that storages hold.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {
}
