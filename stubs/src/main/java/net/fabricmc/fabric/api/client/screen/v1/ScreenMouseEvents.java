// Stand-in for Fabric API's ScreenMouseEvents: per-screen callbacks asked before the screen handles a mouse
// press or release; the first that answers false keeps it from the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;

/**
 * Events are made per screen on first request and held weakly; a press or release is allowed only
 * when every listener agrees, stopping at the first refusal.
 */
public final class ScreenMouseEvents {
    private static final Map<Screen, Event<AllowMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseRelease>> RELEASE = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return CLICK.computeIfAbsent(screen, key -> new Event<>(listeners -> (on, mouseX, mouseY, button) ->
                listeners.stream().allMatch(listener -> listener.allowMouseClick(on, mouseX, mouseY, button))));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(Screen screen) {
        return RELEASE.computeIfAbsent(screen, key -> new Event<>(listeners -> (on, mouseX, mouseY, button) ->
                listeners.stream().allMatch(listener -> listener.allowMouseRelease(on, mouseX, mouseY, button))));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, double mouseX, double mouseY, int button);
    }

    @FunctionalInterface
    public interface AllowMouseRelease {
        boolean allowMouseRelease(Screen screen, double mouseX, double mouseY, int button);
    }
}
