// The stand-in host's part for NeoForge: reads the mod's neoforge.mods.toml, applies its mixin configs,
// constructs the @Mod class with a mod bus and container, registers @EventBusSubscriber classes, reads the
// registered configs, posts the registration events, starts JEI, and posts NeoForge's game events.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ContainerScreenEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * screenInit, entityCreated and playerCloned keep LoaderHooks' empty defaults. So no
 * ScreenEvent.Init or PlayerEvent.Clone reaches the game bus, though NeoForge posts both.
 */
public final class NeoForgeLauncher implements LoaderHooks {
    private static final String METADATA = "META-INF/neoforge.mods.toml";

    private NeoForgeLauncher() {
    }

    @SuppressWarnings("unchecked")
    public static Game launch(Path runDir) throws ReflectiveOperationException, IOException {
        Config metadata;
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(NeoForgeLauncher.class.getClassLoader().getResourceAsStream(METADATA)), StandardCharsets.UTF_8)) {
            metadata = new TomlParser().parse(reader);
        }
        String modId = ((List<Config>) metadata.get("mods")).getFirst().get("modId");
        // Mixin configs go in before any target class loads.
        MixinAgent.addConfigs(metadata.<List<Config>>getOrElse("mixins", List.of()).stream().map(entry -> entry.<String>get("config")).toList());
        ModScan scan = ModScan.of(METADATA);
        Game game = Game.start(runDir);
        Game.hooks = new NeoForgeLauncher();
        FMLEnvironment.dist = Dist.CLIENT;
        Language.loadNamespace(modId);

        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        for (ModScan.Annotated mod : scan.annotated("Lnet/neoforged/fml/common/Mod;")) {
            if (modId.equals(mod.values().get("value"))) {
                construct(Class.forName(mod.className()), modBus, container);
            }
        }
        for (ModScan.Annotated subscriber : scan.annotated("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
            // An @EventBusSubscriber without a value counts here as client-only, while NeoForge's
            // default is both sides. On this client host the class registers either way.
            List<Object> sides = (List<Object>) subscriber.values().getOrDefault("value", List.of(Dist.CLIENT.name()));
            if (sides.contains(Dist.CLIENT.name())) {
                subscribe(Class.forName(subscriber.className()), modBus);
            }
        }
        // Every registered config loads here from the game's config directory, whatever its type.
        // NeoForge loads server configs per world instead.
        for (ModConfig config : container.getConfigs()) {
            config.spec().load(game.configDir().resolve(config.fileName()));
        }
        // RegisterEvent is posted for attachment types alone. NeoForge posts one for every
        // registry.
        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.ATTACHMENT_TYPES));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(game.client.options));
        JeiRuntime.start(scan.annotated("Lmezz/jei/api/JeiPlugin;").stream().map(ModScan.Annotated::className).toList());
        return game;
    }

    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] arguments = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            arguments[i] = types[i] == IEventBus.class ? modBus : types[i] == ModContainer.class ? container : FMLEnvironment.dist;
        }
        constructor.newInstance(arguments);
    }

    /** Static @SubscribeEvent methods go to the mod bus for mod-bus events, else to the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> subscriber, IEventBus modBus) {
        for (Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
                IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
                method.setAccessible(true);
                bus.addListener(type, event -> {
                    try {
                        method.invoke(null, event);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException(exception);
                    }
                });
            }
        }
    }

    private static boolean cancelled(ICancellableEvent event) {
        NeoForge.EVENT_BUS.post((Event) event);
        return event.isCanceled();
    }

    @Override
    public boolean mousePressed(Screen screen, double mouseX, double mouseY, int button) {
        return cancelled(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button));
    }

    @Override
    public boolean mouseDragged(Screen screen, double mouseX, double mouseY, int button, double dragX, double dragY) {
        return cancelled(new ScreenEvent.MouseDragged.Pre(screen, mouseX, mouseY, button, dragX, dragY));
    }

    @Override
    public boolean mouseReleased(Screen screen, double mouseX, double mouseY, int button) {
        return cancelled(new ScreenEvent.MouseButtonReleased.Pre(screen, mouseX, mouseY, button));
    }

    @Override
    public void containerForeground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY) {
        NeoForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(screen, graphics, mouseX, mouseY));
    }

    @Override
    public void screenRenderPost(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
    }

    @Override
    public void playerLoggedIn(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void playerRespawned(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    @Override
    public void playerChangedDimension(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }
}
