// Stand-in for Minecraft's NonNullList: a list that refuses null elements.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Refuses null on set and add but keeps no default value, so clear on a withSize list throws,
 * where Minecraft's NonNullList refills every slot with the default.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> delegate;

    protected NonNullList(List<E> delegate) {
        this.delegate = delegate;
    }

    /** A growable, initially empty list. */
    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    /** A fixed-size list filled with the default value; set works, add and remove do not. */
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue, "defaultValue");
        Object[] elements = new Object[size];
        Arrays.fill(elements, defaultValue);
        @SuppressWarnings("unchecked")
        List<E> fixed = (List<E>) Arrays.asList(elements);
        return new NonNullList<>(fixed);
    }

    @Override
    public E get(int index) {
        return this.delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        return this.delegate.set(index, Objects.requireNonNull(element, "element"));
    }

    @Override
    public void add(int index, E element) {
        this.delegate.add(index, Objects.requireNonNull(element, "element"));
        this.modCount++;
    }

    @Override
    public E remove(int index) {
        E removed = this.delegate.remove(index);
        this.modCount++;
        return removed;
    }

    @Override
    public int size() {
        return this.delegate.size();
    }
}
