package com.midevio.fabric.mixin;

import com.midevio.fabric.platform.FabricDepotHolder;
import com.midevio.storage.DepotStorage;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3222.class)
public abstract class ServerPlayerDepotCopyMixin {
    /**
     * Copied whatever keepEverything says, so the depot moves to the replacement player even after
     * death.
     */
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void midevio$copyDepot(class_3222 oldPlayer, boolean keepEverything, CallbackInfo callback) {
        class_3222 current = (class_3222) (Object) this;
        DepotStorage source = ((FabricDepotHolder) oldPlayer).midevio$getDepot();
        DepotStorage target = ((FabricDepotHolder) current).midevio$getDepot();
        // Round-tripping through NBT gives the new player its own copy instead of sharing the old
        // object.
        target.deserializeNBT(current.method_56673(), source.serializeNBT(current.method_56673()));
    }
}
