// Stand-in for Minecraft's HolderLookup: only the Provider handle, passed through since registries here are global.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
