/*
 * Client-to-server request to deposit the stack the player is carrying: the open menu's
 * containerId, where the stack came from, and a snapshot of it. The encoder writes two VarInts
 * then an optional stack, and the decoder reads them in that order, so both lambdas must change
 * together.
 */
package com.midevio.network;

import com.midevio.MideVio;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record DepositCarriedStackPayload(int containerId, int sourceSlotIndex, ItemStack snapshot) implements CustomPacketPayload, LegacyPayload {
    /**
     * Negative sentinels for sourceSlotIndex, outside the range of real slot indices.
     */
    public static final int NO_SOURCE_SLOT = -1;
    public static final int CREATIVE_GENERATED_SOURCE = -2;
    public static final Type<DepositCarriedStackPayload> TYPE = new Type<>(MideVio.id("deposit_carried_stack"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositCarriedStackPayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeVarInt(payload.containerId);
                // A negative sentinel such as -1 still round-trips, but writeVarInt spends the
                // full five bytes on it, against one byte for indices 0 to 127.
                buf.writeVarInt(payload.sourceSlotIndex);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.snapshot);
            },
            buf -> new DepositCarriedStackPayload(buf.readVarInt(), buf.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf))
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

    public static DepositCarriedStackPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
