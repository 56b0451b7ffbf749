// Stand-in for AE2's MEStorageMenu: an ME terminal's menu on a network's storage; the server's copy gives each
// key a serial and sends its entries to the client's copy, whose screen shows them in repo slots.
package appeng.menu.me.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.client.gui.me.common.RepoSlot;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Game;

public class MEStorageMenu extends AbstractContainerMenu {
    /** The entries last sent: built from the storage on the server, received on the client. */
    public final List<GridInventoryEntry> entries = new ArrayList<>();
    private final Map<AEKey, Long> serials = new HashMap<>();
    private final MEStorage storage;
    private final IEnergySource energySource = new IEnergySource() {
    };

    /** The client's copy has no storage. */
    public MEStorageMenu(int containerId, MEStorage storage) {
        super(containerId);
        this.storage = storage;
    }

    /** Opens a terminal on the storage: this menu on the server, {@link #screen} on the client. */
    public static void open(MEStorage storage) {
        Game.get().openMenu(id -> new MEStorageMenu(id, storage), MEStorageMenu::screen);
    }

    /** The client's terminal screen: 3 rows of 9 repo slots over a copy of the menu. */
    public static AbstractContainerScreen<MEStorageMenu> screen(int containerId) {
        MEStorageMenu menu = new MEStorageMenu(containerId, null);
        for (int i = 0; i < 27; i++) {
            menu.slots.add(new RepoSlot(menu, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }
        return new AbstractContainerScreen<>(menu, null, Component.literal("ME Terminal")) {
        };
    }

    public IActionSource getActionSource() {
        return new IActionSource() {
        };
    }

    private AEKey getStackBySerial(long serial) {
        for (GridInventoryEntry entry : entries) {
            if (entry.getSerial() == serial) {
                return entry.getWhat();
            }
        }
        return null;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (storage == null) {
            return;
        }
        entries.clear();
        storage.stacks.forEach((key, amount) -> entries.add(
                new GridInventoryEntry(serials.computeIfAbsent(key, k -> (long) serials.size()), key, amount)));
        List<GridInventoryEntry> sent = List.copyOf(entries);
        Game game = Game.get();
        game.sendToClient(game.player(), () -> {
            if (game.client.player.containerMenu instanceof MEStorageMenu copy && copy.containerId == containerId) {
                copy.entries.clear();
                copy.entries.addAll(sent);
            }
        });
    }
}
