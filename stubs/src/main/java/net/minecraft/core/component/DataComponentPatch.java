// Stand-in for Minecraft's DataComponentPatch: an immutable snapshot of an item's component values.
package net.minecraft.core.component;

import java.util.Map;
import java.util.Set;

/**
 * Holds only set values, with no removed components; get gives the value or null, where
 * Minecraft's gives an Optional (empty marking a removal) or null.
 */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    private final Map<DataComponentType<?>, Object> values;

    private DataComponentPatch(Map<DataComponentType<?>, Object> values) {
        this.values = values;
    }

    /** Copies the given values; null keys or values are refused. */
    public static DataComponentPatch of(Map<DataComponentType<?>, ?> values) {
        return values.isEmpty() ? EMPTY : new DataComponentPatch(Map.<DataComponentType<?>, Object>copyOf(values));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) this.values.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Object>> entrySet() {
        return this.values.entrySet();
    }

    public boolean isEmpty() {
        return this.values.isEmpty();
    }

    public int size() {
        return this.values.size();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof DataComponentPatch patch && this.values.equals(patch.values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return this.values.toString();
    }
}
