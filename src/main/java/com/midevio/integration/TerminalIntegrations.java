/*
 * Sends deposit and withdraw payloads to the adapter whose id equals the payload's integrationId,
 * searching a fixed list of two adapters. An unknown id and a refused transfer both end in
 * refused, which shows the player the failure message and resyncs the depot.
 */
package com.midevio.integration;

import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.server.DepotTransferService;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class TerminalIntegrations {
    /**
     * Lookup follows this order and the first matching id wins.
     */
    private static final List<TerminalIntegration> INTEGRATIONS = List.of(
            new ReflectiveAe2Integration(),
            new ReflectiveRefinedStorageIntegration());

    private TerminalIntegrations() {}

    public static boolean available(String id) {
        TerminalIntegration integration = find(id);
        // False for an unknown id.
        return integration != null && integration.available();
    }

    public static boolean deposit(ServerPlayer player, DepositTerminalSelectionPayload payload) {
        TerminalIntegration integration = find(payload.integrationId());
        boolean accepted = integration != null && integration.deposit(player, payload);
        if (!accepted) {
            refused(player);
        }
        return accepted;
    }

    /**
     * Unlike deposit, it reports nothing to the caller; refusal is shown only to the player.
     */
    public static void withdraw(ServerPlayer player, WithdrawToTerminalPayload payload) {
        TerminalIntegration integration = find(payload.integrationId());
        if (integration == null || !integration.withdraw(player, payload)) {
            refused(player);
        }
    }

    private static TerminalIntegration find(String id) {
        for (TerminalIntegration integration : INTEGRATIONS) {
            // A null id matches nothing, since String.equals(null) is false.
            if (integration.id().equals(id)) {
                return integration;
            }
        }
        return null;
    }

    /**
     * Used for withdrawals as well, so both show the same deposit_failed message as an action-bar
     * overlay; the sync resends the player's depot state to the client.
     */
    private static void refused(ServerPlayer player) {
        player.displayClientMessage(Component.translatable("midevio.message.deposit_failed"), true);
        DepotTransferService.sync(player);
    }
}
