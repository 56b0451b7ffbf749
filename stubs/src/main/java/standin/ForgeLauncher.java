// The stand-in host's part for Forge: starts the mod as Forge does (manifest MixinConfigs, @Mod class, subscribers,
// configs, mod-bus registration events, JEI) and posts Forge's game events.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Manifest;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public final class ForgeLauncher implements LoaderHooks {
    private ForgeLauncher() {
    }

    public static Game launch(Path runDir) throws ReflectiveOperationException, IOException {
        ModScan scan = ModScan.of("META-INF/mods.toml");
        // Forge takes the mixin configs from the mod jar's manifest; they go in before any target class loads.
        try (InputStream in = Files.newInputStream(scan.root().resolve("META-INF/MANIFEST.MF"))) {
            // A jar without a MixinConfigs attribute fails here with a NullPointerException, while
            // Forge starts such a mod with no mixins.
            MixinAgent.addConfigs(List.of(new Manifest(in).getMainAttributes().getValue("MixinConfigs").split(",")));
        }
        Game game = Game.start(runDir);
        Game.hooks = new ForgeLauncher();
        // Only the first @Mod class is constructed, while Forge constructs every @Mod class it
        // finds in the jar.
        ModScan.Annotated mod = scan.annotated("Lnet/minecraftforge/fml/common/Mod;").getFirst();
        String modId = (String) mod.values().get("value");
        Language.loadNamespace(modId);
        IEventBus modBus = IEventBus.create();
        new FMLJavaModLoadingContext(modBus);
        ModLoadingContext context = new ModLoadingContext(modId);
        Class.forName(mod.className()).getConstructor().newInstance();
        // The host is a client, so client subscribers are registered too; the bus defaults to FORGE.
        for (ModScan.Annotated subscriber : scan.annotated("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
            if (((List<?>) subscriber.values().getOrDefault("value", List.of("CLIENT"))).contains("CLIENT")) {
                IEventBus bus = "MOD".equals(subscriber.values().get("bus")) ? modBus : MinecraftForge.EVENT_BUS;
                bus.register(Class.forName(subscriber.className()));
            }
        }
        for (ModConfig config : context.configs) {
            // Every config, SERVER type included, is loaded from the run's config folder at
            // launch, while Forge loads SERVER configs per world when the server starts.
            config.spec().load(game.configDir().resolve(config.fileName()));
        }
        // Only these two mod-bus events are posted. Forge also posts lifecycle events such as
        // FMLCommonSetupEvent and FMLClientSetupEvent, whose listeners never run here.
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterKeyMappingsEvent(game.client.options));
        JeiRuntime.start(scan.annotated("Lmezz/jei/api/JeiPlugin;").stream().map(ModScan.Annotated::className).toList());
        return game;
    }

    private static boolean cancelled(ICancellableEvent event) {
        MinecraftForge.EVENT_BUS.post((Event) event);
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
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(screen, graphics, mouseX, mouseY));
    }

    @Override
    public void screenRenderPost(Screen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
    }

    @Override
    public void entityCreated(Entity entity) {
        MinecraftForge.EVENT_BUS.post(new AttachCapabilitiesEvent<>(entity));
    }

    @Override
    public void playerLoggedIn(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    public void playerRespawned(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    @Override
    public void playerChangedDimension(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    @Override
    public void playerCloned(ServerPlayer original, ServerPlayer fresh, boolean wasDeath) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, original, wasDeath));
    }
}
