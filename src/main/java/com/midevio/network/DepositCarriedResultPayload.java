/*
 * Server-to-client reply saying whether a carried-stack deposit was accepted, plus an item
 * snapshot. NeoForge registration uses TYPE and STREAM_CODEC, and the legacy id, write and read
 * methods route through that same codec, casting to RegistryFriendlyByteBuf because item stacks
 * need registry access to encode.
 */
package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record DepositCarriedResultPayload(boolean accepted, ItemStack snapshot) implements CustomPacketPayload, LegacyPayload {
    public static final Type<DepositCarriedResultPayload> TYPE = new Type<>(MideVio.id("deposit_carried_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositCarriedResultPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeBoolean(payload.accepted);
                // OPTIONAL_STREAM_CODEC, unlike the plain stack codec, accepts an empty stack, so
                // the snapshot may be ItemStack.EMPTY.
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.snapshot);
            },
            buf -> new DepositCarriedResultPayload(buf.readBoolean(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf))
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @Override
    public ResourceLocation id() {
        return TYPE.id();
    }

    // Forge's channel encodes and decodes through STREAM_CODEC too, so the wire layout is written once.
    @Override
    public void write(FriendlyByteBuf buf) {
        // The cast throws ClassCastException if the channel passes a plain FriendlyByteBuf.
        STREAM_CODEC.encode((RegistryFriendlyByteBuf) buf, this);
    }

    public static DepositCarriedResultPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
