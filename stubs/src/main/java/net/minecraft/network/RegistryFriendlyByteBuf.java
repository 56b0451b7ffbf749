// Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer view that also carries the registries.
package net.minecraft.network;

import java.util.Objects;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    /** Shares the source's bytes and indices. */
    public RegistryFriendlyByteBuf(FriendlyByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = Objects.requireNonNull(registryAccess, "registryAccess");
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }
}
