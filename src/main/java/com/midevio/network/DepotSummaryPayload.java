package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/**
 * Server-to-client summary of the depot contents. allowsAdditionalDeposits is sent after the
 * preview stack.
 */
public record DepotSummaryPayload(
        int distinctTypes,
        long totalAmount,
        ItemStack previewStack,
        boolean allowsAdditionalDeposits
) implements CustomPacketPayload {
    public static final Type<DepotSummaryPayload> TYPE = new Type<>(MideVio.id("depot_summary"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepotSummaryPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.distinctTypes);
                // totalAmount is a var-long because the sum across all types can exceed the int
                // range.
                buf.writeVarLong(payload.totalAmount);
                // The preview may be an empty stack, hence the optional codec.
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.previewStack);
                buf.writeBoolean(payload.allowsAdditionalDeposits);
            },
            buf -> new DepotSummaryPayload(
                    buf.readVarInt(),
                    buf.readVarLong(),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    buf.readBoolean()
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
