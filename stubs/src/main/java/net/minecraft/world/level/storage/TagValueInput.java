// Stand-in for Minecraft's TagValueInput: a ValueInput that reads from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/**
 * Reads values from one CompoundTag, and every child reader it makes shares its reporter and
 * registries. read returns empty with no report when the key is absent, and reports when decoding
 * gives empty or throws. child is empty unless the key holds a compound, and childOrEmpty then
 * reads a fresh empty compound instead. childrenListOrEmpty keeps only the compound elements, as a
 * fixed copy.
 */
public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider registries;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag input) {
        this.reporter = reporter;
        this.registries = registries;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag input) {
        return new TagValueInput(Objects.requireNonNull(reporter, "reporter"), registries, Objects.requireNonNull(input, "input"));
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = this.input.get(key);
        if (tag == null) {
            return Optional.empty();
        }
        Optional<T> value;
        try {
            value = codec.decode(tag, this.registries);
        } catch (RuntimeException exception) {
            value = Optional.empty();
        }
        if (value.isEmpty()) {
            this.reporter.report("Failed to decode value '" + tag + "' from field '" + key + "'");
        }
        return value;
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return this.input.getLongOr(key, fallback);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return this.input.getIntOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return this.input.getStringOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return this.input.getBooleanOr(key, fallback);
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return this.input.get(key) instanceof CompoundTag child
                ? Optional.of(new TagValueInput(this.reporter, this.registries, child))
                : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(this.reporter, this.registries, new CompoundTag()));
    }

    /** The compounds of the list under the key; anything else there reads as an empty list. */
    @Override
    public ValueInputList childrenListOrEmpty(String key) {
        List<ValueInput> children = new ArrayList<>();
        if (this.input.get(key) instanceof ListTag list) {
            for (Tag element : list) {
                if (element instanceof CompoundTag child) {
                    children.add(new TagValueInput(this.reporter, this.registries, child));
                }
            }
        }
        List<ValueInput> fixed = List.copyOf(children);
        return new ValueInputList() {
            @Override
            public Stream<ValueInput> stream() {
                return fixed.stream();
            }

            @Override
            public boolean isEmpty() {
                return fixed.isEmpty();
            }

            @Override
            public Iterator<ValueInput> iterator() {
                return fixed.iterator();
            }
        };
    }

    @Override
    public HolderLookup.Provider lookup() {
        return this.registries;
    }
}
