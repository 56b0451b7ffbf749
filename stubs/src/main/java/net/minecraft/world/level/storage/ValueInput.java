// Stand-in for Minecraft's ValueInput: a reader of named values and nested children with defaults.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;

public interface ValueInput {
    /** Empty when the key is missing or its value cannot be decoded. */
    <T> Optional<T> read(String key, Codec<T> codec);

    long getLongOr(String key, long fallback);

    int getIntOr(String key, int fallback);

    String getStringOr(String key, String fallback);

    boolean getBooleanOr(String key, boolean fallback);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    ValueInputList childrenListOrEmpty(String key);

    HolderLookup.Provider lookup();

    interface ValueInputList extends Iterable<ValueInput> {
        Stream<ValueInput> stream();

        boolean isEmpty();
    }
}
