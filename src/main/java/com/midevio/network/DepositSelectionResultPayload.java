/*
 * Server-to-client reply carrying one boolean that says whether a container or terminal selection
 * deposit was accepted. Its wire form is the single byte from writeBoolean.
 */
package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * accepted is whatever DepotTransferService.depositContainerSelection or
 * TerminalIntegrations.deposit returned on the server; MideVioNetwork sends it whether true or
 * false.
 */
public record DepositSelectionResultPayload(boolean accepted) implements CustomPacketPayload, LegacyPayload {
    public static final Type<DepositSelectionResultPayload> TYPE = new Type<>(MideVio.id("deposit_selection_result"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositSelectionResultPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeBoolean(payload.accepted),
            buf -> new DepositSelectionResultPayload(buf.readBoolean())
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
        // The cast holds only when the legacy channel supplies a RegistryFriendlyByteBuf, even
        // though this payload writes no item data.
        STREAM_CODEC.encode((RegistryFriendlyByteBuf) buf, this);
    }

    public static DepositSelectionResultPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
