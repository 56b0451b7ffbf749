/*
 * Encodes each payload with its own STREAM_CODEC, decodes it from a fresh buffer over the written
 * bytes, and compares the result with what was sent. roundTrip also asserts that no bytes remain
 * unread, so a codec that writes more than it reads fails here. Stacks carry a custom name, so
 * item components must survive the trip. RegistryAccess.EMPTY is the registry context for every
 * buffer.
 */
package com.midevio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Every payload comes back from its own codec as it was sent; the selection lists are capped. */
class PayloadCodecTest {
    @Test
    void everyPayloadRoundTrips() {
        ItemStack named = new ItemStack(Items.DIAMOND, 7);
        // A custom name adds a component, so the checks below compare components as well as item
        // and count.
        named.set(DataComponents.CUSTOM_NAME, "Named");
        // A negative source slot index (-2) must come back unchanged.
        DepositCarriedStackPayload carried = roundTrip(DepositCarriedStackPayload.STREAM_CODEC, new DepositCarriedStackPayload(3, -2, named));
        assertEquals(List.of(3, -2), List.of(carried.containerId(), carried.sourceSlotIndex()));
        assertTrue(ItemStack.matches(named, carried.snapshot()) && ItemStack.isSameItemSameComponents(named, carried.snapshot()));

        // 5_000_000_000 is larger than any int, so the total must travel as a long.
        DepotSummaryPayload summary = roundTrip(DepotSummaryPayload.STREAM_CODEC, new DepotSummaryPayload(2, 5_000_000_000L, ItemStack.EMPTY, true));
        assertEquals(List.of(2, 5_000_000_000L, true), List.of(summary.distinctTypes(), summary.totalAmount(), summary.allowsAdditionalDeposits()));
        assertTrue(summary.previewStack().isEmpty());

        DepositCarriedResultPayload result = roundTrip(DepositCarriedResultPayload.STREAM_CODEC, new DepositCarriedResultPayload(false, named));
        assertTrue(!result.accepted() && ItemStack.matches(named, result.snapshot()));
        // These payloads are compared whole with equals, which covers every field.
        assertEquals(new DepositSelectionResultPayload(true), roundTrip(DepositSelectionResultPayload.STREAM_CODEC, new DepositSelectionResultPayload(true)));
        assertEquals(new WithdrawToContainerPayload(4, -2), roundTrip(WithdrawToContainerPayload.STREAM_CODEC, new WithdrawToContainerPayload(4, -2)));
        assertEquals(new WithdrawToTerminalPayload(4, "ae2"), roundTrip(WithdrawToTerminalPayload.STREAM_CODEC, new WithdrawToTerminalPayload(4, "ae2")));

        DepositContainerSelectionPayload selection = roundTrip(DepositContainerSelectionPayload.STREAM_CODEC,
                new DepositContainerSelectionPayload(5, List.of(new SlotSnapshot(8, named), new SlotSnapshot(2, ItemStack.EMPTY))));
        assertEquals(List.of(8, 2), selection.slots().stream().map(SlotSnapshot::slotIndex).toList());
        assertTrue(ItemStack.matches(named, selection.slots().get(0).stack()));

        CompoundTag key = new CompoundTag();
        key.putLong("serial", 12L);
        DepositTerminalSelectionPayload terminal = roundTrip(DepositTerminalSelectionPayload.STREAM_CODEC,
                new DepositTerminalSelectionPayload(6, "refinedstorage", Arrays.asList(key, null)));
        assertEquals(List.of(key, new CompoundTag()), terminal.selectedKeys(), "a null key arrives as an empty tag");
    }

    @Test
    void selectionListsKeepTheFirst65536EntriesAndConsumeTheRest() {
        // 70,000 entries go in and 65,536 come out. Because roundTrip demands an empty buffer
        // afterwards, the other 3,464 must still be read and dropped.
        List<SlotSnapshot> slots = Collections.nCopies(70_000, new SlotSnapshot(1, ItemStack.EMPTY));
        assertEquals(65_536, roundTrip(DepositContainerSelectionPayload.STREAM_CODEC, new DepositContainerSelectionPayload(1, slots)).slots().size());
        List<CompoundTag> keys = new ArrayList<>(Collections.nCopies(70_000, new CompoundTag()));
        assertEquals(65_536, roundTrip(DepositTerminalSelectionPayload.STREAM_CODEC, new DepositTerminalSelectionPayload(1, "ae2", keys)).selectedKeys().size());
    }

    @Test
    void anIntegrationIdLongerThan64CharactersIsNotSent() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(), RegistryAccess.EMPTY);
        // 65 characters is one over the 64-character limit, so encoding throws before anything is
        // sent.
        assertThrows(RuntimeException.class, () -> WithdrawToTerminalPayload.STREAM_CODEC.encode(buf, new WithdrawToTerminalPayload(1, "x".repeat(65))));
    }

    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(new FriendlyByteBuf(), RegistryAccess.EMPTY);
        codec.encode(out, payload);
        // Decoding reads a new buffer over the written bytes, so it starts at the first byte and
        // shares no reader position with the writer.
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(new FriendlyByteBuf(out.toByteArray()), RegistryAccess.EMPTY);
        T decoded = codec.decode(in);
        assertEquals(0, in.readableBytes(), "the whole payload is read");
        return decoded;
    }
}
