/*
 * Pairs a slot index with an item stack and encodes them as a VarInt followed by an optional
 * stack, so DepositContainerSelectionPayload can send each selected slot; ItemStack.EMPTY is
 * allowed.
 */
package com.midevio.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record SlotSnapshot(int slotIndex, ItemStack stack) {
    public static final StreamCodec<RegistryFriendlyByteBuf, SlotSnapshot> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeVarInt(value.slotIndex);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, value.stack);
            },
            buf -> new SlotSnapshot(buf.readVarInt(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf))
    );
}
