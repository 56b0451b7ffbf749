// Stand-in for Minecraft's creative inventory screen: a client-only menu (id 0) of picker slots that
// hand out new stacks, wrappers of the player's inventory slots, and the destroy-item slot.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private final LocalPlayer player;

    public CreativeModeInventoryScreen(LocalPlayer player) {
        super(new ItemPickerMenu(player), player.getInventory(), Component.literal("Creative"));
        this.player = player;
        this.imageWidth = 195;
        this.imageHeight = 136;
    }

    /** Clicks here change only the client, as the creative screen does; nothing goes to the server. */
    @Override
    protected void slotClicked(Slot slot, int slotId, int button) {
        if (slot instanceof CustomCreativeSlot) {
            menu.setCarried(menu.getCarried().isEmpty() && slot.hasItem()
                    ? slot.getItem().copyWithCount(slot.getItem().getMaxStackSize())
                    : ItemStack.EMPTY);
        } else if (slot.getClass() == Slot.class) {
            menu.setCarried(ItemStack.EMPTY);
        } else {
            menu.clicked(slotId, button, player);
        }
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public ItemPickerMenu(Player player) {
            super(0);
            // Only these three fixed items are offered, while Minecraft's picker lists the items
            // of the selected tab.
            List<ItemStack> offered = List.of(new ItemStack(Items.STONE), new ItemStack(Items.DIAMOND), new ItemStack(Items.APPLE));
            SimpleContainer picker = new SimpleContainer(offered.size());
            for (int i = 0; i < offered.size(); i++) {
                picker.setItem(i, offered.get(i));
                addSlot(new CustomCreativeSlot(picker, i, 9 + i * 18, 18));
            }
            for (int menuIndex = 9; menuIndex <= 44; menuIndex++) {
                Slot target = player.inventoryMenu.getSlot(menuIndex);
                int x = 9 + (menuIndex - 9) % 9 * 18;
                int y = menuIndex >= 36 ? 112 : 54 + (menuIndex - 9) / 9 * 18;
                addSlot(new SlotWrapper(target, menuIndex, x, y));
            }
            addSlot(new Slot(new SimpleContainer(1), 0, 173, 112));
        }
    }

    static class CustomCreativeSlot extends Slot {
        CustomCreativeSlot(SimpleContainer container, int slot, int x, int y) {
            super(container, slot, x, y);
        }
    }

    /** Shows a slot of the player's inventory menu; its backing index is that menu index. */
    static class SlotWrapper extends Slot {
        /**
         * Only the four overrides below reach the wrapped slot, while Minecraft's wrapper also
         * passes on checks such as mayPlace and mayPickup.
         */
        private final Slot target;

        SlotWrapper(Slot target, int index, int x, int y) {
            super(target.container, index, x, y);
            this.target = target;
        }

        @Override
        public ItemStack getItem() {
            return target.getItem();
        }

        @Override
        public void set(ItemStack stack) {
            target.set(stack);
        }

        @Override
        public ItemStack remove(int amount) {
            return target.remove(amount);
        }

        @Override
        public int getMaxStackSize() {
            return target.getMaxStackSize();
        }
    }
}
