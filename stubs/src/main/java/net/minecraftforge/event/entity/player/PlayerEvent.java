// Stand-in for Forge's PlayerEvent family: the NeoForge stand-in's player events under Forge's names, and the
// clone of a player on respawn.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public final class PlayerEvent {
    private PlayerEvent() {
    }

    public static class Clone extends net.neoforged.neoforge.event.entity.player.PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player player, Player original, boolean wasDeath) {
            super(player);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() {
            return original;
        }

        public boolean isWasDeath() {
            return wasDeath;
        }
    }

    public static class PlayerLoggedInEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent {
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerChangedDimensionEvent extends net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent {
        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }
}
