// Stand-in for Minecraft's ListTag: a mutable NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** The type id shared by the elements, or TAG_END while the list is empty. */
    byte elementType() {
        return this.elements.isEmpty() ? TAG_END : this.elements.getFirst().getId();
    }

    @Override
    public Tag get(int index) {
        return this.elements.get(index);
    }

    @Override
    public int size() {
        return this.elements.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkElement(tag, this.elements.size() == 1 ? TAG_END : elementType());
        return this.elements.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkElement(tag, elementType());
        this.elements.add(index, tag);
        this.modCount++;
    }

    @Override
    public Tag remove(int index) {
        this.modCount++;
        return this.elements.remove(index);
    }

    private static void checkElement(Tag tag, byte requiredType) {
        Objects.requireNonNull(tag, "tag");
        if (requiredType != TAG_END && tag.getId() != requiredType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + requiredType);
        }
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag element : this.elements) {
            copy.elements.add(element.copy());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < this.elements.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(this.elements.get(i));
        }
        return builder.append(']').toString();
    }
}
