// The stand-in host's part for Fabric: reads the mod's fabric.mod.json, applies its mixin configs, runs the
// "main" entrypoints and then the "client" ones, and asks Fabric API's callbacks at the host's hooks. The
// overlay, drags and the depot's save and copy come from the mod's Fabric mixins, not from hooks here.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class FabricLauncher implements LoaderHooks {
    private static final String METADATA = "fabric.mod.json";

    private FabricLauncher() {
    }

    public static Game launch(Path runDir) throws ReflectiveOperationException, IOException {
        Config metadata;
        try (Reader reader = new InputStreamReader(Objects.requireNonNull(FabricLauncher.class.getClassLoader().getResourceAsStream(METADATA)), StandardCharsets.UTF_8)) {
            // Entries of "mixins" are read only as strings, while Fabric Loader also accepts
            // objects that give a config and an environment.
            metadata = new JsonParser().parse(reader);
        }
        // Mixin configs go in before any target class loads.
        MixinAgent.addConfigs(metadata.<List<String>>getOrElse("mixins", List.of()));
        Game game = Game.start(runDir);
        Game.hooks = new FabricLauncher();
        Language.loadNamespace(metadata.get("id"));
        for (String main : entrypoints(metadata, "main")) {
            ((ModInitializer) Class.forName(main).getConstructor().newInstance()).onInitialize();
        }
        for (String client : entrypoints(metadata, "client")) {
            ((ClientModInitializer) Class.forName(client).getConstructor().newInstance()).onInitializeClient();
        }
        JeiRuntime.start(entrypoints(metadata, "jei_mod_plugin"));
        return game;
    }

    private static List<String> entrypoints(Config metadata, String kind) {
        return metadata.getOrElse(List.of("entrypoints", kind), List.of());
    }

    @Override
    public boolean mousePressed(Screen screen, double mouseX, double mouseY, int button) {
        return !ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(Screen screen, double mouseX, double mouseY, int button) {
        return !ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, mouseX, mouseY, button);
    }

    @Override
    public void screenInit(Minecraft client, Screen screen) {
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, screen, screen.width, screen.height);
    }

    @Override
    public void playerLoggedIn(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player),
                payload -> ServerPlayNetworking.send(player, payload), player.server);
    }
}
