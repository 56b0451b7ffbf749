/*
 * Holds the one process-wide PlatformBridge: install must run once with a non-null bridge before
 * any get call, and a second install or an early get throws IllegalStateException.
 */
package com.midevio.platform;

import java.util.Objects;

public final class PlatformServices {
    private static PlatformBridge bridge;

    private PlatformServices() {
    }

    public static void install(PlatformBridge implementation) {
        if (bridge != null) {
            throw new IllegalStateException("Super Drag Drop platform bridge is already installed");
        }
        bridge = Objects.requireNonNull(implementation, "implementation");
    }

    public static PlatformBridge get() {
        if (bridge == null) {
            throw new IllegalStateException("Super Drag Drop platform bridge is not installed");
        }
        return bridge;
    }
}
