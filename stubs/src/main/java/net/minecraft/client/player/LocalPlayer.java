// Stand-in for Minecraft's LocalPlayer: the client's copy of the player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(GameProfile profile) {
        super(profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored here, so chat messages also land in the overlay.
        Minecraft.getInstance().gui.setOverlayMessage(message, false);
    }
}
