/*
 * Client-side handlers for the three server payloads, each forwarding the payload to client state
 * or to MideVioClient.
 */
package com.midevio.client;

import com.midevio.network.DepositCarriedResultPayload;
import com.midevio.network.DepositSelectionResultPayload;
import com.midevio.network.DepotSummaryPayload;

public final class ClientDepotBridge {
    private ClientDepotBridge() {
    }

    /**
     * State is updated before MideVioClient is notified, so any code it triggers reads the new
     * summary.
     */
    public static void handleSummary(DepotSummaryPayload payload) {
        ClientDepotState.update(payload);
        MideVioClient.onDepotStateUpdated();
    }

    public static void handleDepositCarriedResult(DepositCarriedResultPayload payload) {
        MideVioClient.onCarriedDepositResult(payload);
    }

    public static void handleDepositSelectionResult(DepositSelectionResultPayload payload) {
        MideVioClient.onSelectionDepositResult(payload);
    }
}
