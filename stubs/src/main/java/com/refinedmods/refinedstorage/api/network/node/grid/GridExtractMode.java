// Stand-in for Refined Storage's GridExtractMode: how much one grid extraction takes.
package com.refinedmods.refinedstorage.api.network.node.grid;

public enum GridExtractMode {
    ENTIRE_RESOURCE
}
