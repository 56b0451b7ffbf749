/*
 * Carries a player's depot over when the server rebuilds a ServerPlayer in restoreFrom, which it
 * does after death or a return from the End. Without this, the new entity would start with only
 * its own newly built storage.
 */
package com.midevio.fabric.mixin;

import com.midevio.fabric.platform.FabricDepotHolder;
import com.midevio.storage.DepotStorage;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerDepotCopyMixin {
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void midevio$copyDepot(ServerPlayer oldPlayer, boolean keepEverything, CallbackInfo callback) {
        ServerPlayer current = (ServerPlayer) (Object) this;
        DepotStorage source = ((FabricDepotHolder) oldPlayer).midevio$getDepot();
        DepotStorage target = ((FabricDepotHolder) current).midevio$getDepot();
        // The old depot is serialized and read into the new entity's own storage, so the depot is
        // copied whatever keepEverything is, even on death. The new player's registry access is
        // used for both steps.
        target.deserializeNBT(current.registryAccess(), source.serializeNBT(current.registryAccess()));
    }
}
