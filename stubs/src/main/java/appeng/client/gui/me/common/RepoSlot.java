// Stand-in for AE2's RepoSlot: a terminal screen's slot showing one entry of the client's view; it takes and gives nothing.
package appeng.client.gui.me.common;

import appeng.api.stacks.AEItemKey;
import appeng.menu.me.common.GridInventoryEntry;
import appeng.menu.me.common.MEStorageMenu;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class RepoSlot extends Slot {
    private final MEStorageMenu menu;
    private final int offset;

    public RepoSlot(MEStorageMenu menu, int offset, int x, int y) {
        super(new SimpleContainer(0), offset, x, y);
        this.menu = menu;
        this.offset = offset;
    }

    /** Null past the end of the view. */
    public GridInventoryEntry getEntry() {
        return offset < menu.entries.size() ? menu.entries.get(offset) : null;
    }

    @Override
    public ItemStack getItem() {
        GridInventoryEntry entry = getEntry();
        return entry != null && entry.getWhat() instanceof AEItemKey key ? key.getReadOnlyStack() : ItemStack.EMPTY;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }
}
