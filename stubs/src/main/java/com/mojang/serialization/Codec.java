// Stand-in for DataFixerUpper's Codec: converts a value to and from an NBT tag.
package com.mojang.serialization;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public interface Codec<T> {
    /** Encodes a value; may throw for values that have no encoded form. */
    Tag encode(T value, HolderLookup.Provider registries);

    /** Decodes a tag; gives empty for anything unreadable and never throws for bad data. */
    Optional<T> decode(Tag tag, HolderLookup.Provider registries);
}
