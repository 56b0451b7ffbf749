// Stand-in for Minecraft's DataComponents: the component types items can carry here, found by name.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_NAME = new LinkedHashMap<>();

    /** The item's custom name, kept as plain text. */
    public static final DataComponentType<String> CUSTOM_NAME = register("custom_name", new Codec<>() {
        @Override
        public Tag encode(String value, HolderLookup.Provider registries) {
            return StringTag.valueOf(value);
        }

        @Override
        public Optional<String> decode(Tag tag, HolderLookup.Provider registries) {
            return tag instanceof StringTag string ? Optional.of(string.value()) : Optional.empty();
        }
    });

    /** Damage taken by the item; negative values are refused when read. */
    public static final DataComponentType<Integer> DAMAGE = register("damage", new Codec<>() {
        @Override
        public Tag encode(Integer value, HolderLookup.Provider registries) {
            return IntTag.valueOf(value);
        }

        @Override
        public Optional<Integer> decode(Tag tag, HolderLookup.Provider registries) {
            return tag instanceof IntTag number && number.value() >= 0 ? Optional.of(number.value()) : Optional.empty();
        }
    });

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String path, Codec<T> codec) {
        DataComponentType<T> type = new DataComponentType<>("minecraft:" + path, codec);
        BY_NAME.put(type.name(), type);
        return type;
    }

    /** Finds a type by its id; "damage" alone means "minecraft:damage". Empty when unknown or malformed. */
    public static Optional<DataComponentType<?>> byName(String name) {
        try {
            return Optional.ofNullable(BY_NAME.get(ResourceLocation.parse(name).toString()));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }
}
