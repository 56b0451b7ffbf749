/*
 * Client-to-server request naming the open menu and a terminal integration id, which
 * MideVioNetwork hands to TerminalIntegrations.withdraw. It is encoded as a VarInt followed by a
 * UTF-8 string of at most 64 characters, and the legacy write and read go through the same
 * STREAM_CODEC.
 */
package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WithdrawToTerminalPayload(int containerId, String integrationId) implements CustomPacketPayload, LegacyPayload {
    public static final Type<WithdrawToTerminalPayload> TYPE = new Type<>(MideVio.id("withdraw_to_terminal"));
    public static final StreamCodec<RegistryFriendlyByteBuf, WithdrawToTerminalPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.containerId);
                // An id over 64 characters makes writeUtf throw an exception instead of being cut
                // short, so the sender must keep integration ids within the limit.
                buf.writeUtf(payload.integrationId, 64);
            },
            buf -> new WithdrawToTerminalPayload(buf.readVarInt(), buf.readUtf(64))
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

    public static WithdrawToTerminalPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
