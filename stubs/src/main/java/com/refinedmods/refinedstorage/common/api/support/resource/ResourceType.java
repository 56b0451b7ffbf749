// Stand-in for Refined Storage's ResourceType: a kind of resource (items here).
package com.refinedmods.refinedstorage.common.api.support.resource;

public interface ResourceType {
}
