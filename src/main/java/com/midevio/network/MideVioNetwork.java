/*
 * Registers the mod's eight custom payloads with NeoForge under protocol version "1" and routes
 * each one. The five client-to-server requests go to DepotTransferService or TerminalIntegrations,
 * and the three server-to-client replies go to ClientDepotBridge. Server handlers act only when
 * the sender is a ServerPlayer. The two selection-deposit handlers answer with a
 * DepositSelectionResultPayload carrying the service's boolean. registerPayloads is fed the
 * RegisterPayloadHandlersEvent, so it runs before any of these payloads can be sent.
 */
package com.midevio.network;

import com.midevio.client.ClientDepotBridge;
import com.midevio.integration.TerminalIntegrations;
import com.midevio.server.DepotTransferService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class MideVioNetwork {
    private MideVioNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string "1"; NeoForge compares it when the
        // connection is negotiated.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(DepositCarriedStackPayload.TYPE, DepositCarriedStackPayload.STREAM_CODEC, MideVioNetwork::handleDepositCarried);
        registrar.playToServer(DepositContainerSelectionPayload.TYPE, DepositContainerSelectionPayload.STREAM_CODEC, MideVioNetwork::handleDepositContainer);
        registrar.playToServer(WithdrawToContainerPayload.TYPE, WithdrawToContainerPayload.STREAM_CODEC, MideVioNetwork::handleWithdrawContainer);
        registrar.playToServer(DepositTerminalSelectionPayload.TYPE, DepositTerminalSelectionPayload.STREAM_CODEC, MideVioNetwork::handleDepositTerminal);
        registrar.playToServer(WithdrawToTerminalPayload.TYPE, WithdrawToTerminalPayload.STREAM_CODEC, MideVioNetwork::handleWithdrawTerminal);
        registrar.playToClient(DepotSummaryPayload.TYPE, DepotSummaryPayload.STREAM_CODEC, MideVioNetwork::handleSummary);
        registrar.playToClient(DepositCarriedResultPayload.TYPE, DepositCarriedResultPayload.STREAM_CODEC, MideVioNetwork::handleDepositCarriedResult);
        registrar.playToClient(DepositSelectionResultPayload.TYPE, DepositSelectionResultPayload.STREAM_CODEC, MideVioNetwork::handleDepositSelectionResult);
    }

    private static void handleDepositCarried(DepositCarriedStackPayload payload, IPayloadContext context) {
        // The instanceof pattern skips the call when the context's player is not a ServerPlayer,
        // so the services always receive a server-side player.
        if (context.player() instanceof ServerPlayer player) {
            // This handler sends no reply itself.
            DepotTransferService.depositCarriedStack(player, payload);
        }
    }

    private static void handleDepositContainer(DepositContainerSelectionPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            // The result is sent back even when false, so the client hears about a rejected
            // selection as well as an accepted one.
            boolean accepted = DepotTransferService.depositContainerSelection(player, payload);
            PacketDistributor.sendToPlayer(player, new DepositSelectionResultPayload(accepted));
        }
    }

    private static void handleWithdrawContainer(WithdrawToContainerPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            DepotTransferService.withdrawToContainer(player, payload);
        }
    }

    private static void handleDepositTerminal(DepositTerminalSelectionPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            // Terminal deposits report through the same DepositSelectionResultPayload as container
            // deposits, so the client handles both replies with one handler.
            boolean accepted = TerminalIntegrations.deposit(player, payload);
            PacketDistributor.sendToPlayer(player, new DepositSelectionResultPayload(accepted));
        }
    }

    private static void handleWithdrawTerminal(WithdrawToTerminalPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            // Like container withdrawals, this handler sends nothing back.
            TerminalIntegrations.withdraw(player, payload);
        }
    }

    private static void handleSummary(DepotSummaryPayload payload, IPayloadContext context) {
        // Checking FMLEnvironment.dist means ClientDepotBridge is called only on a physical
        // client; on a dedicated server the payload is decoded and then ignored.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientDepotBridge.handleSummary(payload);
        }
    }

    private static void handleDepositCarriedResult(DepositCarriedResultPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Passes the carried-stack reply on to ClientDepotBridge under the same
            // physical-client check.
            ClientDepotBridge.handleDepositCarriedResult(payload);
        }
    }

    private static void handleDepositSelectionResult(DepositSelectionResultPayload payload, IPayloadContext context) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Passes the selection reply on to ClientDepotBridge under the same physical-client
            // check.
            ClientDepotBridge.handleDepositSelectionResult(payload);
        }
    }
}
