// Stand-in for Minecraft's ClientLevel: only its registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientLevel {
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }
}
