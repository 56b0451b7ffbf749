// Stand-in for Forge's ScreenEvent family: the NeoForge stand-in's screen events, under Forge's names.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvent {
    private ScreenEvent() {
    }

    public static final class MouseButtonPressed {
        public static class Pre extends net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public static final class MouseButtonReleased {
        public static class Pre extends net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonReleased.Pre {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public static final class MouseDragged {
        public static class Pre extends net.neoforged.neoforge.client.event.ScreenEvent.MouseDragged.Pre {
            public Pre(Screen screen, double mouseX, double mouseY, int button, double dragX, double dragY) {
                super(screen, mouseX, mouseY, button, dragX, dragY);
            }
        }
    }

    public static final class Render {
        public static class Post extends net.neoforged.neoforge.client.event.ScreenEvent.Render.Post {
            public Post(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
                super(screen, graphics, mouseX, mouseY);
            }
        }
    }
}
