// The stand-in host's calls into the running loader: where NeoForge, Forge or Fabric post their events
// or ask their callbacks. A launcher installs one in Game.hooks; every default does nothing.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public interface LoaderHooks {
    /** True when the loader's screen hooks consumed the press, so the screen never sees it. */
    default boolean mousePressed(Screen screen, double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean mouseDragged(Screen screen, double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean mouseReleased(Screen screen, double mouseX, double mouseY, int button) {
        return false;
    }

    /** Drawn with the pose moved to the panel's corner, after the slots. */
    default void containerForeground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
    }

    default void screenRenderPost(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
    }

    default void screenInit(Minecraft client, Screen screen) {
    }

    default void entityCreated(Entity entity) {
    }

    default void playerLoggedIn(ServerPlayer player) {
    }

    default void playerRespawned(ServerPlayer player) {
    }

    default void playerChangedDimension(ServerPlayer player) {
    }

    default void playerCloned(ServerPlayer original, ServerPlayer fresh, boolean wasDeath) {
    }
}
