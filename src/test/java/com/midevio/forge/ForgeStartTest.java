/*
 * Starts the Forge side once and checks what it wires up. ForgeMideVioNetwork carries each payload
 * type both ways, ForgePlatformBridge.DEPOT_CAPABILITY keeps a player's depot across respawn,
 * dimension change and relog, mouse clicks go through the statically imported PlayerActions
 * helpers, and the key mapping is registered. One Game is shared, and each test logs in its own
 * player name. Server state is read through depot(), and what reached the client is read through
 * ClientDepotState.
 */
package com.midevio.forge;

import static com.midevio.PlayerActions.clickDepot;
import static com.midevio.PlayerActions.clickSlot;
import static com.midevio.PlayerActions.depot;
import static com.midevio.PlayerActions.openChest;
import static com.midevio.PlayerActions.overlayMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midevio.client.ClientDepotState;
import com.midevio.client.MideVioClient;
import com.midevio.forge.network.ForgeMideVioNetwork;
import com.midevio.forge.platform.ForgePlatformBridge;
import com.midevio.network.DepositCarriedResultPayload;
import com.midevio.network.DepositCarriedStackPayload;
import com.midevio.network.DepositContainerSelectionPayload;
import com.midevio.network.DepositSelectionResultPayload;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.DepotSummaryPayload;
import com.midevio.network.SlotSnapshot;
import com.midevio.network.WithdrawToContainerPayload;
import com.midevio.network.WithdrawToTerminalPayload;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ForgeLauncher;
import standin.Game;

/** What the Forge start does itself: its channel, its capability, its events and its key registration. */
class ForgeStartTest {
    @TempDir
    static Path runDir;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = ForgeLauncher.launch(runDir);
    }

    /** Each payload is written, read back by the decoder under its id, and handled on the other side. */
    @Test
    void everyPayloadCrossesTheChannel() {
        ServerPlayer player = game.login("Net");
        openChest(new ItemStack(Items.STONE, 64));
        AbstractContainerMenu menu = player.containerMenu;
        // Every payload below carries this id, so the server acts on the menu the player has open.
        int id = menu.containerId;
        // The snapshot matches the 64 stone in slot 0, so the server empties the slot and the
        // depot holds 64.
        ForgeMideVioNetwork.sendToServer(new DepositContainerSelectionPayload(id, List.of(new SlotSnapshot(0, new ItemStack(Items.STONE, 64)))));
        game.settle();
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(64L, depot().totalAmount());

        // Withdrawing into slot 4 moves all 64 stone back and leaves the depot empty.
        ForgeMideVioNetwork.sendToServer(new WithdrawToContainerPayload(id, 4));
        game.settle();
        assertEquals(64, menu.getSlot(4).getItem().getCount());
        assertTrue(depot().isEmpty());

        // The carried stack is set on the server player's menu so that it matches the snapshot in
        // the payload; -1 is the source slot index.
        menu.setCarried(new ItemStack(Items.DIAMOND, 5));
        ForgeMideVioNetwork.sendToServer(new DepositCarriedStackPayload(id, -1, new ItemStack(Items.DIAMOND, 5)));
        game.settle();
        assertTrue(menu.getCarried().isEmpty());
        // The client total of 5 shows that a summary came back after the deposit.
        assertEquals(5L, ClientDepotState.totalAmount());

        // The refusal text is resolved from its translation key, so the comparison holds in
        // whatever language is loaded.
        String refused = Component.translatable("midevio.message.deposit_failed").getString();
        // A chest is open, not a terminal, so both the "ae2" deposit and the "ae2" withdraw are
        // refused with the same overlay message.
        ForgeMideVioNetwork.sendToServer(new DepositTerminalSelectionPayload(id, "ae2", List.of(new CompoundTag())));
        game.settle();
        assertEquals(refused, overlayMessage());
        // The overlay is blanked in between so the second assertion cannot pass on the first
        // refusal's text.
        game.client.gui.setOverlayMessage(Component.literal(""), false);
        ForgeMideVioNetwork.sendToServer(new WithdrawToTerminalPayload(id, "ae2"));
        game.settle();
        assertEquals(refused, overlayMessage());

        // Three client-bound payloads are sent before one settle. Only the last, the summary, is
        // checked field by field: 2 types, 7 items, apple preview.
        ForgeMideVioNetwork.sendToPlayer(player, new DepositCarriedResultPayload(false, new ItemStack(Items.APPLE, 2)));
        ForgeMideVioNetwork.sendToPlayer(player, new DepositSelectionResultPayload(true));
        ForgeMideVioNetwork.sendToPlayer(player, new DepotSummaryPayload(2, 7L, new ItemStack(Items.APPLE), true));
        game.settle();
        assertEquals(2, ClientDepotState.distinctTypes());
        assertEquals(7L, ClientDepotState.totalAmount());
        assertEquals(Items.APPLE, ClientDepotState.previewStack().getItem());
    }

    @Test
    void depotCapabilityStaysWithThePlayerAndItsSummaryFollows() {
        ServerPlayer player = game.login("Cap");
        // The capability is attached as soon as the player logs in.
        assertTrue(player.getCapability(ForgePlatformBridge.DEPOT_CAPABILITY).isPresent());
        depot().add(new ItemStack(Items.DIAMOND), 4);
        game.respawn();
        game.settle();
        // Respawn yields a new ServerPlayer, so the total of 4 only survives if the depot is
        // copied to it.
        assertNotSame(player, game.player());
        assertEquals(4L, ClientDepotState.totalAmount(), "copied on death and sent after respawn");
        // 4 + 3 = 7 must reach the client after the dimension change.
        depot().add(new ItemStack(Items.DIAMOND), 3);
        game.changeDimension();
        game.settle();
        assertEquals(7L, ClientDepotState.totalAmount(), "sent after a dimension change");
        game.logout();
        game.login("Eve");
        game.settle();
        // A different player starts at 0, so the 7 is not shared between players.
        assertEquals(0L, ClientDepotState.totalAmount(), "another player has a depot of its own");
        game.logout();
        game.login("Cap");
        game.settle();
        assertEquals(7L, depot().totalAmount(), "saved and loaded with the player");
        assertEquals(7L, ClientDepotState.totalAmount(), "sent at login");
        assertEquals(Items.DIAMOND, ClientDepotState.previewStack().getItem());
    }

    @Test
    void mouseDepositsTheCarriedStackAndWithdrawsOnASlot() {
        ServerPlayer player = game.login("Mo");
        // The 20 diamonds are placed in inventory index 9 before the chest opens; clickSlot(27)
        // then picks them up to carry.
        player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 20));
        openChest();
        clickSlot(27);
        clickDepot();
        game.settle();
        assertEquals(20L, depot().totalAmount());
        // The carried stack must be empty on both the server menu and the client menu, not just on
        // one side.
        assertTrue(player.containerMenu.getCarried().isEmpty());
        assertTrue(game.client.player.containerMenu.getCarried().isEmpty());

        // Clicking the depot with nothing carried, then a slot, withdraws the depot into slot 3.
        clickDepot();
        clickSlot(3);
        game.settle();
        assertTrue(depot().isEmpty());
        assertEquals(20, player.containerMenu.getSlot(3).getItem().getCount());
        assertEquals(Items.DIAMOND, game.client.player.containerMenu.getSlot(3).getItem().getItem());
    }

    @Test
    void selectionModifierIsRegisteredInTheControls() {
        // The mapping returned here must be the same object the options list holds, and it must
        // sit in the mod's own category.
        KeyMapping mapping = MideVioClient.selectionModifier();
        assertTrue(game.client.options.keyMappings.contains(mapping));
        assertTrue(game.client.options.keyCategories.contains("key.categories.midevio"));
        assertEquals("key.midevio.selection_modifier", mapping.getName());
    }
}
