/*
 * Wires the mod's custom packets into Fabric networking. It registers five client-to-server and
 * three server-to-client payload types with their codecs. Server handlers move each request onto
 * the server thread and pass it to the depot or terminal service. Client handlers move each reply
 * onto the client thread and pass it to ClientDepotBridge. registerPayloadsAndServerReceivers runs
 * from the common initializer, and the client receivers depend on the S2C types it registers.
 */
package com.midevio.fabric.network;

import com.midevio.client.ClientDepotBridge;
import com.midevio.integration.TerminalIntegrations;
import com.midevio.network.DepositCarriedResultPayload;
import com.midevio.network.DepositCarriedStackPayload;
import com.midevio.network.DepositContainerSelectionPayload;
import com.midevio.network.DepositSelectionResultPayload;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.DepotSummaryPayload;
import com.midevio.network.WithdrawToContainerPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.server.DepotTransferService;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class FabricMideVioNetwork {
    private FabricMideVioNetwork() {
    }

    /**
     * Each payload type must be registered before a receiver is bound to it or a packet of that
     * type is sent, which is why all the registrations come first.
     */
    public static void registerPayloadsAndServerReceivers() {
        PayloadTypeRegistry.playC2S().register(
                DepositCarriedStackPayload.TYPE,
                DepositCarriedStackPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                DepositContainerSelectionPayload.TYPE,
                DepositContainerSelectionPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                WithdrawToContainerPayload.TYPE,
                WithdrawToContainerPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                DepositTerminalSelectionPayload.TYPE,
                DepositTerminalSelectionPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(
                WithdrawToTerminalPayload.TYPE,
                WithdrawToTerminalPayload.STREAM_CODEC);
        // These S2C types are registered on both sides here, so the server can encode them and the
        // client can decode them.
        PayloadTypeRegistry.playS2C().register(DepotSummaryPayload.TYPE, DepotSummaryPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                DepositCarriedResultPayload.TYPE,
                DepositCarriedResultPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(
                DepositSelectionResultPayload.TYPE,
                DepositSelectionResultPayload.STREAM_CODEC);

        // Receivers run on the network thread. Handing the work to context.server().execute keeps
        // all access to the player and inventories on the main server thread. No reply is sent
        // from this handler.
        ServerPlayNetworking.registerGlobalReceiver(
                DepositCarriedStackPayload.TYPE,
                (payload, context) -> context.server().execute(() ->
                        DepotTransferService.depositCarriedStack(context.player(), payload)));
        ServerPlayNetworking.registerGlobalReceiver(
                DepositContainerSelectionPayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    // Container and terminal deposits both reply with the same result payload. Its
                    // accepted flag tells the client whether the server took the selection.
                    boolean accepted = DepotTransferService.depositContainerSelection(context.player(), payload);
                    sendToPlayer(context.player(), new DepositSelectionResultPayload(accepted));
                }));
        ServerPlayNetworking.registerGlobalReceiver(
                WithdrawToContainerPayload.TYPE,
                (payload, context) -> context.server().execute(() ->
                        DepotTransferService.withdrawToContainer(context.player(), payload)));
        // Terminal requests go through TerminalIntegrations, not the depot service, so what
        // happens depends on which storage integration is present.
        ServerPlayNetworking.registerGlobalReceiver(
                DepositTerminalSelectionPayload.TYPE,
                (payload, context) -> context.server().execute(() -> {
                    boolean accepted = TerminalIntegrations.deposit(context.player(), payload);
                    sendToPlayer(context.player(), new DepositSelectionResultPayload(accepted));
                }));
        ServerPlayNetworking.registerGlobalReceiver(
                WithdrawToTerminalPayload.TYPE,
                (payload, context) -> context.server().execute(() ->
                        TerminalIntegrations.withdraw(context.player(), payload)));
    }

    public static void registerClientReceivers() {
        // Each reply is moved onto the client thread before ClientDepotBridge touches client
        // state.
        ClientPlayNetworking.registerGlobalReceiver(
                DepotSummaryPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientDepotBridge.handleSummary(payload)));
        ClientPlayNetworking.registerGlobalReceiver(
                DepositCarriedResultPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientDepotBridge.handleDepositCarriedResult(payload)));
        ClientPlayNetworking.registerGlobalReceiver(
                DepositSelectionResultPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ClientDepotBridge.handleDepositSelectionResult(payload)));
    }

    /**
     * A thin wrapper, so other code sends without using Fabric's API directly. The payload type
     * must already be registered.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    /**
     * Sends to one player only. The payload type must be one of the S2C types registered above.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
