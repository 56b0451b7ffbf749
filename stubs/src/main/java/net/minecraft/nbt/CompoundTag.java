// Stand-in for Minecraft's CompoundTag: an insertion-ordered, mutable map of names to tags.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** Stores the tag and returns the one it replaced, or null. */
    public Tag put(String key, Tag tag) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(tag, "tag");
        return this.tags.put(key, tag);
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public Tag remove(String key) {
        return this.tags.remove(key);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(this.tags.keySet());
    }

    public int size() {
        return this.tags.size();
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    /** True when the key is present and holds a tag with exactly this type id. */
    public boolean contains(String key, int type) {
        Tag tag = this.tags.get(key);
        return tag != null && tag.getId() == type;
    }

    /** Older form: 0 when absent or not a number. */
    public long getLong(String key) {
        return getLongOr(key, 0L);
    }

    /** Accepts any stored byte, int or long; otherwise gives the fallback. */
    public long getLongOr(String key, long fallback) {
        return switch (this.tags.get(key)) {
            case LongTag tag -> tag.value();
            case IntTag tag -> tag.value();
            case ByteTag tag -> tag.value();
            case null, default -> fallback;
        };
    }

    /** Accepts any stored byte, int or long (a long is narrowed); otherwise gives the fallback. */
    public int getIntOr(String key, int fallback) {
        return switch (this.tags.get(key)) {
            case IntTag tag -> tag.value();
            case ByteTag tag -> tag.value();
            case LongTag tag -> (int) tag.value();
            case null, default -> fallback;
        };
    }

    public String getStringOr(String key, String fallback) {
        return this.tags.get(key) instanceof StringTag tag ? tag.value() : fallback;
    }

    /** A boolean is stored as a byte; any non-zero number reads as true. */
    public boolean getBooleanOr(String key, boolean fallback) {
        return switch (this.tags.get(key)) {
            case ByteTag tag -> tag.value() != 0;
            case IntTag tag -> tag.value() != 0;
            case LongTag tag -> tag.value() != 0L;
            case null, default -> fallback;
        };
    }

    /** Older form: the stored compound, or a new empty (unattached) one when absent or of another type. */
    public CompoundTag getCompound(String key) {
        return getCompoundOrEmpty(key);
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean isEmpty() {
        return this.tags.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            copy.tags.put(entry.getKey(), entry.getValue().copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof CompoundTag compound && this.tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            if (!first) {
                builder.append(',');
            }
            first = false;
            builder.append(bareKey(entry.getKey()) ? entry.getKey() : StringTag.quote(entry.getKey()));
            builder.append(':').append(entry.getValue());
        }
        return builder.append('}').toString();
    }

    private static boolean bareKey(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
                    || c == '_' || c == '-' || c == '.' || c == '+')) {
                return false;
            }
        }
        return true;
    }
}
