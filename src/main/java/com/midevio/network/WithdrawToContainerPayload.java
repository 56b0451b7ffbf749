/*
 * Client-to-server request to withdraw into a slot of the menu named by containerId, sent as two
 * VarInts. MideVioNetwork hands it to DepotTransferService.withdrawToContainer on the server, and
 * the legacy id, write and read methods share TYPE and STREAM_CODEC with NeoForge's registration.
 */
package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WithdrawToContainerPayload(int containerId, int targetSlotIndex) implements CustomPacketPayload, LegacyPayload {
    /**
     * A negative sentinel used in place of a slot index; as a VarInt it costs five bytes on the
     * wire, against one byte for indices 0 to 127.
     */
    public static final int CREATIVE_DESTROY_SLOT = -2;

    public static final Type<WithdrawToContainerPayload> TYPE = new Type<>(MideVio.id("withdraw_to_container"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WithdrawToContainerPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.containerId);
                buf.writeVarInt(payload.targetSlotIndex);
            },
            buf -> new WithdrawToContainerPayload(buf.readVarInt(), buf.readVarInt())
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
        STREAM_CODEC.encode((RegistryFriendlyByteBuf) buf, this);
    }

    public static WithdrawToContainerPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
