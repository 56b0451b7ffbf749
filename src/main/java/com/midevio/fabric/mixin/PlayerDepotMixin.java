package com.midevio.fabric.mixin;

import com.midevio.fabric.platform.FabricDepotHolder;
import com.midevio.storage.DepotStorage;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Every player entity gets its own depot, which starts empty.
 */
@Mixin(class_1657.class)
public abstract class PlayerDepotMixin implements FabricDepotHolder {
    @Unique
    private final DepotStorage midevio$depot = new DepotStorage();

    @Override
    public DepotStorage midevio$getDepot() {
        return midevio$depot;
    }

    /**
     * Written under its own key, so it is saved together with the rest of the player data.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void midevio$saveDepot(class_2487 tag, CallbackInfo callback) {
        class_1657 player = (class_1657) (Object) this;
        tag.method_10566("midevio_depot", midevio$depot.serializeNBT(player.method_56673()));
    }

    /**
     * If the tag is missing or not a compound, the depot keeps its empty initial state.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void midevio$loadDepot(class_2487 tag, CallbackInfo callback) {
        class_1657 player = (class_1657) (Object) this;
        // 10 is the compound tag type
        if (tag.method_10573("midevio_depot", 10)) {
            midevio$depot.deserializeNBT(player.method_56673(), tag.method_10562("midevio_depot"));
        }
    }
}
