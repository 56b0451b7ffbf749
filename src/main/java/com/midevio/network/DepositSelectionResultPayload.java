package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The same reply answers both container and terminal selection deposits. The payload itself does
 * not say which request it answers.
 */
public record DepositSelectionResultPayload(boolean accepted) implements CustomPacketPayload {
    public static final Type<DepositSelectionResultPayload> TYPE = new Type<>(MideVio.id("deposit_selection_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositSelectionResultPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.accepted),
            buf -> new DepositSelectionResultPayload(buf.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
