package com.midevio.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * A network payload that identifies itself by a {@link ResourceLocation} and
 * writes its contents to a {@link FriendlyByteBuf}.
 */
public interface LegacyPayload {

    ResourceLocation id();

    /**
     * Fields must be read back in the same order they are written.
     */
    void write(FriendlyByteBuf buf);
}
