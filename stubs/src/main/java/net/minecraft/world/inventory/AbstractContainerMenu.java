// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, plain pick-up clicks, and syncing to the client copy.
package net.minecraft.world.inventory;

import java.util.function.Consumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;
    private Consumer<AbstractContainerMenu> synchronizer;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** The host sets this on server menus: it sends the menu's state to the client's copy. */
    public void setSynchronizer(Consumer<AbstractContainerMenu> synchronizer) {
        this.synchronizer = synchronizer;
    }

    public void broadcastChanges() {
        if (synchronizer != null) {
            synchronizer.accept(this);
        }
    }

    /** A plain pick-up click: button 0 takes or places the whole stack, button 1 half or one. */
    public void clicked(int slotId, int button, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            }
        } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            if (carried.isEmpty()) {
                carried = ItemStack.EMPTY;
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)) {
            slot.set(carried);
            carried = inSlot;
        }
    }

    public boolean stillValid(Player player) {
        return true;
    }
}
