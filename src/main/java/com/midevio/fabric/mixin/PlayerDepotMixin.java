/*
 * Gives every Player entity its own depot storage, exposed through the FabricDepotHolder interface
 * so that other code can cast a player to reach it. The depot is saved with the player's own data
 * and read back on load, under the key "midevio_depot".
 */
package com.midevio.fabric.mixin;

import com.midevio.fabric.platform.FabricDepotHolder;
import com.midevio.storage.DepotStorage;

import net.minecraft.world.entity.player.Player;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerDepotMixin implements FabricDepotHolder {
    /**
     * The field is added to Player by the mixin. The mixin prefix in its name keeps it from
     * clashing with other mods' fields.
     */
    @Unique
    private final DepotStorage midevio$depot = new DepotStorage();

    @Override
    public DepotStorage midevio$getDepot() {
        return midevio$depot;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void midevio$saveDepot(CompoundTag tag, CallbackInfo callback) {
        Player player = (Player) (Object) this;
        // The registry access from the player is passed in so that item data which depends on
        // registries can be serialized.
        tag.put("midevio_depot", midevio$depot.serializeNBT(player.registryAccess()));
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void midevio$loadDepot(CompoundTag tag, CallbackInfo callback) {
        Player player = (Player) (Object) this;
        // A player saved without a depot compound, such as one saved before the mod was added,
        // keeps the freshly built storage.
        if (tag.contains("midevio_depot", Tag.TAG_COMPOUND)) {
            midevio$depot.deserializeNBT(player.registryAccess(), tag.getCompound("midevio_depot"));
        }
    }
}
