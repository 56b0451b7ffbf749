// The stand-in JEI runtime: loads the plugin classes a loader found (by @JeiPlugin, or Fabric's jei_mod_plugin
// entrypoint), lets them register their GUI handlers,
// and answers a screen's extra areas from every handler registered for the screen's class or a superclass.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public final class JeiRuntime {
    private static final Map<Class<?>, List<IGuiContainerHandler<?>>> HANDLERS = new LinkedHashMap<>();

    private JeiRuntime() {
    }

    public static void start(List<String> pluginClasses) throws ReflectiveOperationException {
        IGuiHandlerRegistration registration = new IGuiHandlerRegistration() {
            @Override
            @SuppressWarnings("rawtypes")
            public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends AbstractContainerScreen> screenClass, IGuiContainerHandler<T> handler) {
                HANDLERS.computeIfAbsent(screenClass, ignored -> new ArrayList<>()).add(handler);
            }
        };
        for (String plugin : pluginClasses) {
            IModPlugin instance = (IModPlugin) Class.forName(plugin).getConstructor().newInstance();
            instance.registerGuiHandlers(registration);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Rect2i> guiExtraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> areas = new ArrayList<>();
        HANDLERS.forEach((screenClass, handlers) -> {
            if (screenClass.isInstance(screen)) {
                for (IGuiContainerHandler handler : handlers) {
                    areas.addAll(handler.getGuiExtraAreas(screen));
                }
            }
        });
        return areas;
    }
}
