/*
 * Attaches a DepotProvider to each Player entity, which gives every player a separate DepotStorage
 * behind ForgePlatformBridge.DEPOT_CAPABILITY. The provider is ICapabilitySerializable, so Forge
 * writes and reads the depot's tag with the entity. On Clone the depot moves to the new player by
 * a save-then-load round trip. The login, dimension-change and respawn handlers all call
 * DepotTransferService.sync for server players only.
 */
package com.midevio.forge;

import com.midevio.MideVio;
import com.midevio.forge.platform.ForgePlatformBridge;
import com.midevio.server.DepotTransferService;
import com.midevio.storage.DepotStorage;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Forge bus listeners. Every player gets the DepotStorage capability that ForgePlatformBridge
 * reads, saved and loaded with the player and copied to the new player on death; and, as
 * MideVioServerEvents does on NeoForge, a fresh summary is sent at login, after a dimension
 * change and after respawn.
 */
public final class ForgeMideVioEvents {
    /**
     * Key under which the provider is attached to the entity and under which Forge stores the
     * provider's serialized tag.
     */
    private static final ResourceLocation DEPOT_ID = new ResourceLocation(MideVio.MODID, "depot");

    private ForgeMideVioEvents() {}

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // The check matches any Player, client-side ones included, so each such entity gets its
        // own provider holding an empty DepotStorage.
        if (event.getObject() instanceof Player) {
            event.addCapability(DEPOT_ID, new DepotProvider());
        }
    }

    /**
     * Copied whether or not the player died, as on the other loaders.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getOriginal() instanceof ServerPlayer original) {
            // The old depot is written to a tag and that tag is loaded into the new player's
            // storage. The two players therefore never share one DepotStorage object, and the copy
            // runs the same path as a normal save and load. Both directions use the new player's
            // registry access.
            DepotStorage source = DepotTransferService.storage(original);
            DepotTransferService.storage(player).deserializeNBT(player.registryAccess(), source.serializeNBT(player.registryAccess()));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The client's summary starts from whatever depot was loaded with the saved player.
            DepotTransferService.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The depot itself is unchanged by the move; only the client is told again.
            DepotTransferService.sync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Runs after Clone has already copied the depot into the new player, so the summary it
            // sends reflects the carried-over contents.
            DepotTransferService.sync(player);
        }
    }

    /**
     * Holds one player's DepotStorage. The LazyOptional wraps that same instance, so capability
     * lookups and NBT save and load all act on one object.
     */
    private static final class DepotProvider implements ICapabilitySerializable<CompoundTag> {
        private final DepotStorage storage = new DepotStorage();
        private final LazyOptional<DepotStorage> holder = LazyOptional.of(() -> storage);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            // Any other capability gets an empty optional. The side argument plays no part, so
            // every side sees the same depot.
            return capability == ForgePlatformBridge.DEPOT_CAPABILITY ? holder.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider registries) {
            return storage.serializeNBT(registries);
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
            storage.deserializeNBT(registries, tag);
        }
    }
}
