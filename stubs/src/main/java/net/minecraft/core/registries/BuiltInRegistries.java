// Stand-in for Minecraft's BuiltInRegistries: the global item registry, defaulting to air.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    public static final class ItemRegistry {
        private static final ResourceLocation AIR_KEY = Identifier.fromNamespaceAndPath("minecraft", "air");
        private final Map<ResourceLocation, Item> byKey = new LinkedHashMap<>();
        private final Map<Item, ResourceLocation> keys = new LinkedHashMap<>();

        private ItemRegistry() {
        }

        /** Registers an item under "minecraft:path"; ids and items may each be registered once. */
        public synchronized Item register(String path, Item item) {
            Objects.requireNonNull(item, "item");
            ResourceLocation key = Identifier.fromNamespaceAndPath("minecraft", path);
            if (this.byKey.containsKey(key)) {
                throw new IllegalStateException("Duplicate item id " + key);
            }
            if (this.keys.containsKey(item)) {
                throw new IllegalStateException("Item already registered as " + this.keys.get(item));
            }
            this.byKey.put(key, item);
            this.keys.put(item, key);
            return item;
        }

        /** The item with this id, or air when unknown. */
        public Item get(ResourceLocation id) {
            return getOptional(id).orElse(Items.AIR);
        }

        /** The id of this item, or minecraft:air when it is not registered. */
        public ResourceLocation getKey(Item item) {
            bootstrap();
            synchronized (this) {
                ResourceLocation key = this.keys.get(item);
                return key == null ? AIR_KEY : key;
            }
        }

        public Optional<Item> getOptional(ResourceLocation id) {
            bootstrap();
            synchronized (this) {
                return Optional.ofNullable(id == null ? null : this.byKey.get(id));
            }
        }

        // Reading a field of Items runs its initializer, which registers the vanilla items, before
        // any lookup; this is done outside the lock so class initialization cannot deadlock with it.
        private static void bootstrap() {
            Item ignored = Items.AIR;
        }
    }
}
