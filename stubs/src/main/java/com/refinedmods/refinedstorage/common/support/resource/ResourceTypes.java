// Stand-in for Refined Storage's ResourceTypes: the item resource type.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.common.api.support.resource.ResourceType;

public final class ResourceTypes {
    public static final ResourceType ITEM = new ResourceType() {
    };

    private ResourceTypes() {
    }
}
