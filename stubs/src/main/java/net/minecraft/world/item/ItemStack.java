// Stand-in for Minecraft's ItemStack: an item, a count and component values, with NBT and network forms.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.DecoderException;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    /** The shared empty stack; changes to its count or components are ignored or refused. */
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** Saves through {@link #save} and reads through {@link #parse}; empty stacks are refused. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public Tag encode(ItemStack value, HolderLookup.Provider registries) {
            return value.save(registries);
        }

        @Override
        public Optional<ItemStack> decode(Tag tag, HolderLookup.Provider registries) {
            return parse(registries, tag);
        }
    };

    /** A var-int count (0 for an empty stack), then the item id and the components as NBT. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            ItemStack::writeOptional,
            ItemStack::readOptional
    );

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        // A null item, or one whose asItem gives null, becomes air here, whereas Minecraft's
        // constructor does not accept them.
        Item resolved = item == null ? null : item.asItem();
        this.item = resolved == null ? Items.AIR : resolved;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || this.item == Items.AIR || this.count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : this.item;
    }

    public int getCount() {
        return isEmpty() ? 0 : this.count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Takes up to the given amount off this stack and returns it as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        if (taken <= 0) {
            return EMPTY;
        }
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(this.item, count);
        copy.components.putAll(this.components);
        return copy;
    }

    public int getMaxStackSize() {
        // Only the item's default is read here, while Minecraft reads the stack's max stack size
        // component, so a per-stack override has no effect in this stub.
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        // Damage is not considered here, whereas in Minecraft a damaged damageable item is not
        // stackable.
        return getMaxStackSize() > 1;
    }

    /** Stores the value (null removes it) and returns the previous one. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        Objects.requireNonNull(type, "type");
        if (this == EMPTY) {
            throw new UnsupportedOperationException("The shared empty stack cannot hold components");
        }
        return (T) (value == null ? this.components.remove(type) : this.components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        // Only values set on this stack are returned, with null otherwise, while Minecraft also
        // falls back to the item's default components.
        return (T) this.components.get(type);
    }

    public DataComponentPatch getComponentsPatch() {
        return DataComponentPatch.of(this.components);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem();
    }

    /** Same item and equal components; the counts are not compared. */
    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (!isSameItem(first, second)) {
            return false;
        }
        return first.isEmpty() && second.isEmpty() || first.components.equals(second.components);
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first == second || first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    /** {id:"minecraft:diamond", count:N, components:{...}}; components only when there are any. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(this.item).toString());
        tag.putInt("count", this.count);
        if (!this.components.isEmpty()) {
            tag.put("components", saveComponents(registries));
        }
        return tag;
    }

    /**
     * Empty when the tag is not a compound, the id is missing, unknown or air, the count is below
     * one or not an int, or a component is unknown or unreadable. A missing count means one.
     */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !(compound.get("id") instanceof StringTag id)) {
            return Optional.empty();
        }
        Tag countTag = compound.get("count");
        int count;
        if (countTag == null) {
            count = 1;
        } else if (countTag instanceof IntTag number) {
            count = number.value();
        } else {
            return Optional.empty();
        }
        Tag componentsTag = compound.get("components");
        if (count < 1 || componentsTag != null && !(componentsTag instanceof CompoundTag)) {
            return Optional.empty();
        }
        Optional<Item> item;
        try {
            item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id.value()));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
        if (item.isEmpty() || item.get() == Items.AIR) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(item.get(), count);
        if (componentsTag != null && !stack.loadComponents((CompoundTag) componentsTag, registries)) {
            return Optional.empty();
        }
        return Optional.of(stack);
    }

    private CompoundTag saveComponents(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> entry : this.components.entrySet()) {
            tag.put(entry.getKey().name(), encodeComponent(entry.getKey(), entry.getValue(), registries));
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encodeComponent(DataComponentType<T> type, Object value, HolderLookup.Provider registries) {
        return type.codec().encode((T) value, registries);
    }

    // Gives false when any entry names an unknown type or cannot be decoded.
    private boolean loadComponents(CompoundTag tag, HolderLookup.Provider registries) {
        for (String key : tag.keySet()) {
            Optional<DataComponentType<?>> type = DataComponents.byName(key);
            if (type.isEmpty()) {
                return false;
            }
            Optional<?> value = type.get().codec().decode(tag.get(key), registries);
            if (value.isEmpty()) {
                return false;
            }
            this.components.put(type.get(), value.get());
        }
        return true;
    }

    private static void writeOptional(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.getCount());
        // The item goes as its id string and the components as one NBT compound, not as
        // Minecraft's registry var-int id and component patch, so these bytes differ from the
        // game's.
        buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(stack.item));
        buf.writeNbt(stack.saveComponents(buf.registryAccess()));
    }

    private static ItemStack readOptional(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) {
            return EMPTY;
        }
        ResourceLocation id = buf.readResourceLocation();
        Item item = BuiltInRegistries.ITEM.getOptional(id)
                .filter(found -> found != Items.AIR)
                .orElseThrow(() -> new DecoderException("Unknown item id " + id));
        CompoundTag components = buf.readNbt();
        ItemStack stack = new ItemStack(item, count);
        if (components != null && !stack.loadComponents(components, buf.registryAccess())) {
            throw new DecoderException("Unreadable components for " + id + ": " + components);
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
