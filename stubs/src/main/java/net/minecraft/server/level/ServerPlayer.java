// Stand-in for Minecraft's ServerPlayer: the server's copy of the player, whose messages go to the client through the host.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import standin.Game;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.server = server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        Game.get().sendToClient(this, () -> Game.get().client.gui.setOverlayMessage(message, false));
    }

    /** Called on the new player after death (keepEverything false) or on return from the End (true). */
    public void restoreFrom(ServerPlayer oldPlayer, boolean keepEverything) {
        if (keepEverything) {
            for (int slot = 0; slot < getInventory().getContainerSize(); slot++) {
                getInventory().setItem(slot, oldPlayer.getInventory().getItem(slot).copy());
            }
        }
        getAbilities().instabuild = oldPlayer.getAbilities().instabuild;
        copyAttachmentsFrom(oldPlayer, !keepEverything);
    }
}
