// Stand-in for Minecraft's integrated server: runs the tasks it is handed at once, on the caller's thread.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;

public class MinecraftServer {
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public void execute(Runnable task) {
        task.run();
    }
}
