/*
 * Client-to-server request listing the container slots picked for deposit, each as a SlotSnapshot,
 * for the menu named by containerId. STREAM_CODEC is built from the private static write and read
 * below, and the public write and read overloads for the legacy channel route back through it. The
 * wire layout is containerId, an entry count, then that many snapshots.
 */
package com.midevio.network;

import com.midevio.MideVio;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DepositContainerSelectionPayload(int containerId, List<SlotSnapshot> slots) implements CustomPacketPayload, LegacyPayload {
    /**
     * Upper bound on kept entries. Entries past this bound are still decoded so the
     * buffer is fully consumed, but they are dropped from the resulting list.
     */
    private static final int MAX_SELECTED_ENTRIES = 65_536;

    public static final Type<DepositContainerSelectionPayload> TYPE = new Type<>(MideVio.id("deposit_container_selection"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DepositContainerSelectionPayload> STREAM_CODEC = StreamCodec.of(
            DepositContainerSelectionPayload::write,
            DepositContainerSelectionPayload::read
    );

    private static void write(RegistryFriendlyByteBuf buf, DepositContainerSelectionPayload payload) {
        buf.writeVarInt(payload.containerId);
        buf.writeVarInt(payload.slots.size());
        for (SlotSnapshot slot : payload.slots) {
            SlotSnapshot.STREAM_CODEC.encode(buf, slot);
        }
    }

    private static DepositContainerSelectionPayload read(RegistryFriendlyByteBuf buf) {
        int containerId = buf.readVarInt();
        // A VarInt can decode as negative, for example a count of -1; Math.max turns it into 0 so
        // the loop below never runs.
        int encodedSize = Math.max(0, buf.readVarInt());
        // size only presizes the list, so a claimed count of 1,000,000 reserves room for 65,536
        // entries before any entry has been read.
        int size = Math.min(encodedSize, MAX_SELECTED_ENTRIES);
        List<SlotSnapshot> slots = new ArrayList<>(size);
        // With an encoded count of 70,000 the loop decodes all 70,000 entries but keeps indices 0
        // to 65,535, dropping the last 4,464.
        for (int i = 0; i < encodedSize; i++) {
            SlotSnapshot slot = SlotSnapshot.STREAM_CODEC.decode(buf);
            if (i < MAX_SELECTED_ENTRIES) {
                slots.add(slot);
            }
        }
        // List.copyOf yields an unmodifiable list, so server handlers cannot change the decoded
        // selection.
        return new DepositContainerSelectionPayload(containerId, List.copyOf(slots));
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

    public static DepositContainerSelectionPayload read(FriendlyByteBuf buf) {
        return STREAM_CODEC.decode((RegistryFriendlyByteBuf) buf);
    }
}
