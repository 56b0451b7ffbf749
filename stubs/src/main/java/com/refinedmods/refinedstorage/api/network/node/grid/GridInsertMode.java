// Stand-in for Refined Storage's GridInsertMode: how much one grid insertion puts in.
package com.refinedmods.refinedstorage.api.network.node.grid;

public enum GridInsertMode {
    ENTIRE_RESOURCE
}
