/*
 * Contract for a terminal adapter: an id matched against payloads, an availability check, and
 * deposit and withdraw handlers that return whether the transfer was accepted.
 */
package com.midevio.integration;

import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.WithdrawToTerminalPayload;

import net.minecraft.server.level.ServerPlayer;

public interface TerminalIntegration {
    String id();

    boolean available();

    boolean deposit(ServerPlayer player, DepositTerminalSelectionPayload payload);

    boolean withdraw(ServerPlayer player, WithdrawToTerminalPayload payload);
}
