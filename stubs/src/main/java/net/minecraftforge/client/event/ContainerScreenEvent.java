// Stand-in for Forge's ContainerScreenEvent: the NeoForge stand-in's foreground pass, under Forge's names.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class ContainerScreenEvent {
    private ContainerScreenEvent() {
    }

    public static final class Render {
        public static class Foreground extends net.neoforged.neoforge.client.event.ContainerScreenEvent.Render.Foreground {
            public Foreground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
                super(screen, graphics, mouseX, mouseY);
            }
        }
    }
}
