/*
 * Client-to-server request to deposit entries picked in a terminal screen, naming the open menu,
 * the integration that should handle it, and each selected entry as an NBT key. The wire order is
 * containerId, integrationId, an entry count, then one tag per entry. The private write and read
 * define that layout, and the public overloads reuse the codec for the legacy channel.
 */
package com.midevio.network;

import com.midevio.MideVio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DepositTerminalSelectionPayload(int containerId, String integrationId, List<CompoundTag> selectedKeys) implements CustomPacketPayload, LegacyPayload {
    /** Upper bound on kept entries; see {@link DepositContainerSelectionPayload}. */
    private static final int MAX_SELECTED_ENTRIES = 65_536;

    public static final Type<DepositTerminalSelectionPayload> TYPE = new Type<>(MideVio.id("deposit_terminal_selection"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositTerminalSelectionPayload> STREAM_CODEC = StreamCodec.of(
            DepositTerminalSelectionPayload::write,
            DepositTerminalSelectionPayload::read
    );

    private static void write(RegistryFriendlyByteBuf buf, DepositTerminalSelectionPayload payload) {
        buf.writeVarInt(payload.containerId);
        // writeUtf throws rather than truncating when the id is longer than 64 characters, and
        // readUtf(64) rejects a longer string on receipt.
        buf.writeUtf(payload.integrationId, 64);
        buf.writeVarInt(payload.selectedKeys.size());
        for (CompoundTag key : payload.selectedKeys) {
            buf.writeNbt(key);
        }
    }

    private static DepositTerminalSelectionPayload read(RegistryFriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        String integrationId = buf.readUtf(64);
        // A negative count becomes 0; a claimed count of 100,000 presizes only 65,536 slots while
        // the loop still reads all 100,000 tags and drops the last 34,464.
        int encodedSize = Math.max(0, buf.readVarInt());
        int size = Math.min(encodedSize, MAX_SELECTED_ENTRIES);
        List<CompoundTag> selectedKeys = new ArrayList<>(size);
        for (int i = 0; i < encodedSize; i++) {
            CompoundTag tag = buf.readNbt();
            if (i < MAX_SELECTED_ENTRIES) {
                // A null tag is replaced with an empty CompoundTag because List.copyOf below
                // throws NullPointerException on null elements.
                selectedKeys.add(tag == null ? new CompoundTag() : tag);
            }
        }
        return new DepositTerminalSelectionPayload(containerId, integrationId, List.copyOf(selectedKeys));
    }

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

    public static DepositTerminalSelectionPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
