// Stand-in for Minecraft's RegistryAccess: a registry handle; EMPTY serves as the game's registries.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
