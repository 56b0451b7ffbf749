// Stand-in for Refined Storage's Actor: who acts on a storage (nothing is checked here).
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {
}
