// Stand-in for Minecraft's Player: inventory, open menu, abilities, profile and its saved data.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import standin.Game;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
        Game.hooks.entityCreated(this);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public abstract void displayClientMessage(Component message, boolean actionBar);

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        ListTag items = new ListTag();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                CompoundTag entry = (CompoundTag) stack.save(registryAccess());
                // Slot is an int 0-40 here; Minecraft writes it as a byte and does not save armor
                // and offhand at indices 36-40.
                entry.putInt("Slot", slot);
                items.add(entry);
            }
        }
        tag.put("Inventory", items);
        // Minecraft nests this flag in an "abilities" compound; here it sits at the top level.
        tag.putBoolean("instabuild", abilities.instabuild);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.get("Inventory") instanceof ListTag items) {
            for (int i = 0; i < items.size(); i++) {
                CompoundTag entry = (CompoundTag) items.get(i);
                int slot = entry.getIntOr("Slot", -1);
                ItemStack.parse(registryAccess(), entry).ifPresent(stack -> inventory.setItem(slot, stack));
            }
        }
        abilities.instabuild = tag.getBooleanOr("instabuild", false);
    }
}
