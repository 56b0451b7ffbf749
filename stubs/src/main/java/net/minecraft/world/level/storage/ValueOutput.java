// Stand-in for Minecraft's ValueOutput: a writer of named values and nested children.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    /** Stores the codec's encoding of the value; a value that cannot be encoded is reported and skipped. */
    <T> void store(String key, Codec<T> codec, T value);

    void putLong(String key, long value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    ValueOutput child(String key);

    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();

        boolean isEmpty();
    }
}
