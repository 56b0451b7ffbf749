// The stand-in host: one integrated server and one client in this JVM, each with its own player and menus,
// joined by a loopback that each side handles on its next tick; mouse and keys reach the open screen as in
// the game, and a frame can be drawn to an image. Launchers start a loader on it.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

public final class Game {
    public static LoaderHooks hooks = new LoaderHooks() {
    };
    private static Game instance;

    public final Path runDir;
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client = new Minecraft();
    private final ArrayDeque<Runnable> toServer = new ArrayDeque<>();
    private final ArrayDeque<Runnable> toClient = new ArrayDeque<>();
    private final Set<Integer> keysDown = new HashSet<>();
    private ServerPlayer player;
    private double mouseX;
    private double mouseY;
    private int nextContainerId;
    private BufferedImage frame;

    private Game(Path runDir) {
        this.runDir = runDir;
    }

    public static Game start(Path runDir) {
        instance = new Game(runDir);
        return instance;
    }

    public static Game get() {
        return instance;
    }

    public Path configDir() {
        return runDir.resolve("config");
    }

    /** The server's player of the one connected client. */
    public ServerPlayer player() {
        return player;
    }

    public Screen screen() {
        return client.screen;
    }

    // Loopback: each side runs what it was sent on its next tick.

    public void sendToServer(Consumer<ServerPlayer> task) {
        toServer.add(() -> task.accept(player));
    }

    public void sendToClient(ServerPlayer target, Runnable task) {
        // Tasks for any player other than the one logged in are dropped, since this host has only
        // one client.
        if (target == player) {
            toClient.add(task);
        }
    }

    public void tickServer() {
        drain(toServer);
    }

    public void tickClient() {
        drain(toClient);
    }

    public void tick() {
        tickServer();
        tickClient();
    }

    /** Ticks until neither side has anything left to handle. */
    public void settle() {
        while (!toServer.isEmpty() || !toClient.isEmpty()) {
            tick();
        }
    }

    private static void drain(ArrayDeque<Runnable> queue) {
        for (int pending = queue.size(); pending > 0; pending--) {
            queue.poll().run();
        }
    }

    // Players

    public ServerPlayer login(String name) {
        // Vanilla's offline UUID hashes "OfflinePlayer:" plus the name, so the UUIDs and player
        // file names here differ from the game's.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        player = new ServerPlayer(server, profile);
        Path file = playerFile(profile);
        if (Files.exists(file)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                // Player files are read and written uncompressed. Vanilla's playerdata files are
                // gzip-compressed, so files from the game won't load here.
                player.load((CompoundTag) NbtIo.read(in));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        client.level = new ClientLevel();
        connect();
        hooks.playerLoggedIn(player);
        return player;
    }

    public void logout() {
        savePlayer();
        client.setScreen(null);
        client.player = null;
        client.level = null;
        player = null;
        toServer.clear();
        toClient.clear();
    }

    public void savePlayer() {
        Path file = playerFile(player.getGameProfile());
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
                NbtIo.write(player.saveWithoutId(new CompoundTag()), out);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The player dies and respawns: a new server player is restored from the old one, then the client follows. */
    public ServerPlayer respawn() {
        ServerPlayer original = player;
        ServerPlayer fresh = new ServerPlayer(server, original.getGameProfile());
        fresh.restoreFrom(original, false);
        hooks.playerCloned(original, fresh, true);
        player = fresh;
        client.setScreen(null);
        connect();
        hooks.playerRespawned(fresh);
        return fresh;
    }

    public void changeDimension() {
        // The player stays in the same level: only the open menu closes and the hook fires, while
        // vanilla moves the player to the other level.
        closeContainer();
        hooks.playerChangedDimension(player);
    }

    public void setCreative(boolean creative) {
        // Only instabuild changes, on both sides, while vanilla's game mode change also sets
        // flying, invulnerability and the mode itself.
        player.getAbilities().instabuild = creative;
        client.player.getAbilities().instabuild = creative;
    }

    private void connect() {
        client.player = new LocalPlayer(player.getGameProfile());
        client.player.getAbilities().instabuild = player.getAbilities().instabuild;
        player.inventoryMenu.setSynchronizer(this::synchronize);
        player.inventoryMenu.broadcastChanges();
    }

    private Path playerFile(GameProfile profile) {
        return runDir.resolve("playerdata").resolve(profile.getId() + ".dat");
    }

    // Menus

    /** Opens a menu on the server and, once the client handles it, the matching screen. */
    public void openMenu(IntFunction<AbstractContainerMenu> serverMenu, IntFunction<? extends AbstractContainerScreen<?>> clientScreen) {
        int containerId = nextContainerId % 100 + 1;
        nextContainerId = containerId;
        AbstractContainerMenu menu = serverMenu.apply(containerId);
        menu.setSynchronizer(this::synchronize);
        player.containerMenu = menu;
        sendToClient(player, () -> {
            AbstractContainerScreen<?> screen = clientScreen.apply(containerId);
            client.player.containerMenu = screen.getMenu();
            client.setScreen(screen);
        });
        menu.broadcastChanges();
    }

    public void openChest(int rows, ItemStack... contents) {
        SimpleContainer chest = new SimpleContainer(rows * 9);
        for (int slot = 0; slot < contents.length; slot++) {
            chest.setItem(slot, contents[slot]);
        }
        openMenu(id -> new ChestMenu(id, player.getInventory(), chest, rows),
                id -> new ContainerScreen(new ChestMenu(id, client.player.getInventory(), new SimpleContainer(rows * 9), rows),
                        client.player.getInventory(), Component.literal("Chest")));
    }

    public void openCreativeInventory() {
        closeContainer();
        client.setScreen(new CreativeModeInventoryScreen(client.player));
    }

    public void closeContainer() {
        player.containerMenu = player.inventoryMenu;
        client.player.containerMenu = client.player.inventoryMenu;
        client.setScreen(null);
    }

    /** The server side of a slot click: the client predicts it, the server repeats it and broadcasts. */
    public void clickSlot(AbstractContainerMenu clientMenu, int slotId, int button) {
        // No state id travels with the click, so the server never detects a stale prediction or
        // resends the full contents as vanilla does.
        clientMenu.clicked(slotId, button, client.player);
        int containerId = clientMenu.containerId;
        sendToServer(serverPlayer -> {
            if (serverPlayer.containerMenu.containerId == containerId) {
                serverPlayer.containerMenu.clicked(slotId, button, serverPlayer);
                serverPlayer.containerMenu.broadcastChanges();
            }
        });
    }

    private void synchronize(AbstractContainerMenu menu) {
        List<ItemStack> items = menu.slots.stream().map(slot -> slot.getItem().copy()).toList();
        ItemStack carried = menu.getCarried().copy();
        sendToClient(player, () -> {
            LocalPlayer local = client.player;
            AbstractContainerMenu copy = local.containerMenu.containerId == menu.containerId ? local.containerMenu
                    : menu.containerId == 0 ? local.inventoryMenu : null;
            if (copy == null || copy.slots.size() != items.size()) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                copy.getSlot(i).set(items.get(i).copy());
            }
            copy.setCarried(carried.copy());
        });
    }

    // Input, as the mouse and keyboard handlers deliver it: the loader's hooks first, then the screen.

    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
        // Keys change only the held state and the key mappings. No key press reaches the open
        // screen's keyPressed, which vanilla's keyboard handler calls.
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(key), down);
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void mouseMove(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (client.screen != null) {
            client.screen.mouseMoved(x, y);
        }
    }

    public void mousePress(double x, double y, int button) {
        mouseMove(x, y);
        Screen screen = client.screen;
        if (screen != null && !hooks.mousePressed(screen, x, y, button)) {
            screen.mouseClicked(x, y, button);
        }
    }

    public void mouseDrag(double x, double y, int button) {
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseMove(x, y);
        Screen screen = client.screen;
        if (screen != null && !hooks.mouseDragged(screen, x, y, button, dragX, dragY)) {
            screen.mouseDragged(x, y, button, dragX, dragY);
        }
    }

    public void mouseRelease(double x, double y, int button) {
        mouseMove(x, y);
        Screen screen = client.screen;
        if (screen != null && !hooks.mouseReleased(screen, x, y, button)) {
            screen.mouseReleased(x, y, button);
        }
    }

    /** A left click: press and release at one point. */
    public void click(double x, double y) {
        mousePress(x, y, 0);
        mouseRelease(x, y, 0);
    }

    // Rendering

    /** Draws one frame of the open screen and returns what was drawn. */
    public GuiGraphics render() {
        frame = new BufferedImage(client.getWindow().getGuiScaledWidth(), client.getWindow().getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(frame);
        // No world is drawn behind the screen, and each frame starts as one solid fill.
        graphics.fill(0, 0, frame.getWidth(), frame.getHeight(), 0xFF202020);
        Screen screen = client.screen;
        if (screen != null) {
            screen.render(graphics, (int) mouseX, (int) mouseY, 0.0F);
            hooks.screenRenderPost(screen, graphics, (int) mouseX, (int) mouseY);
        }
        return graphics;
    }

    public BufferedImage frame() {
        return frame;
    }

    public void saveFrame(Path png) {
        try {
            Files.createDirectories(png.toAbsolutePath().getParent());
            ImageIO.write(frame, "png", png.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
