/*
 * Server-to-client summary of a depot for display: how many distinct types it holds, the total
 * amount, one preview stack, and whether it accepts more deposits. The encoder writes the four
 * components in declaration order, and the decoder reads them in that same order, so reordering
 * either side alone corrupts the message.
 */
package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record DepotSummaryPayload(
        int distinctTypes,
        long totalAmount,
        ItemStack previewStack,
        boolean allowsAdditionalDeposits
) implements CustomPacketPayload, LegacyPayload {
    public static final Type<DepotSummaryPayload> TYPE = new Type<>(MideVio.id("depot_summary"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepotSummaryPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.distinctTypes);
                // Sent as a VarLong, so a total such as 3,000,000,000, past Integer.MAX_VALUE,
                // survives where an int would overflow.
                buf.writeVarLong(payload.totalAmount);
                // The optional codec lets previewStack be ItemStack.EMPTY.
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

    @Override
    public ResourceLocation id() {
        return TYPE.id();
    }

    // Forge's channel encodes and decodes through STREAM_CODEC too, so the wire layout is written once.
    @Override
    public void write(FriendlyByteBuf buf) {
        STREAM_CODEC.encode((RegistryFriendlyByteBuf) buf, this);
    }

    public static DepotSummaryPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
