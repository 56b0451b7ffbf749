// Stand-in for Refined Storage's Action: whether a storage operation only reports (SIMULATE) or happens (EXECUTE).
package com.refinedmods.refinedstorage.api.core;

public enum Action {
    SIMULATE,
    EXECUTE
}
