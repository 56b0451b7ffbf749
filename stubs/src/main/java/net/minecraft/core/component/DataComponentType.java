// Stand-in for Minecraft's DataComponentType: a named kind of item data with its tag codec.
package net.minecraft.core.component;

import java.util.Objects;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final String name;
    private final Codec<T> codec;

    DataComponentType(String name, Codec<T> codec) {
        this.name = Objects.requireNonNull(name, "name");
        this.codec = Objects.requireNonNull(codec, "codec");
    }

    /** The full id, such as "minecraft:custom_name". */
    public String name() {
        return this.name;
    }

    public Codec<T> codec() {
        return this.codec;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
