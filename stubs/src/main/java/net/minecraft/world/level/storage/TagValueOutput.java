// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Objects;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.ProblemReporter;

/**
 * Writes into one live CompoundTag: child and childrenList put their new tag into it at once, so
 * later writes through the returned writers show in buildResult, and all writers share the
 * reporter and registries. store reports an encoding failure with the exception message and writes
 * nothing for that key.
 */
public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider registries;
    private final CompoundTag output;

    private TagValueOutput(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag output) {
        this.reporter = reporter;
        this.registries = registries;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(Objects.requireNonNull(reporter, "reporter"), registries, new CompoundTag());
    }

    /** Codecs get {@link RegistryAccess#EMPTY} as their registries. */
    public static TagValueOutput createWithoutContext(ProblemReporter reporter) {
        return createWithContext(reporter, RegistryAccess.EMPTY);
    }

    /** The tag written so far (the live tag, not a copy). */
    public CompoundTag buildResult() {
        return this.output;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        try {
            this.output.put(key, codec.encode(value, this.registries));
        } catch (RuntimeException exception) {
            this.reporter.report("Failed to encode value '" + value + "' to field '" + key + "': " + exception.getMessage());
        }
    }

    @Override
    public void putLong(String key, long value) {
        this.output.putLong(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        this.output.putInt(key, value);
    }

    @Override
    public void putString(String key, String value) {
        this.output.putString(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        this.output.putBoolean(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        this.output.put(key, child);
        return new TagValueOutput(this.reporter, this.registries, child);
    }

    /** Writes the list at once, so an empty list is still present in the result. */
    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        this.output.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                return new TagValueOutput(TagValueOutput.this.reporter, TagValueOutput.this.registries, child);
            }

            @Override
            public boolean isEmpty() {
                return list.isEmpty();
            }
        };
    }
}
