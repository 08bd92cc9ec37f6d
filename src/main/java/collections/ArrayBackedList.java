package collections;

import java.util.AbstractList;

/**
 * A fixed-size list over an array, as kotlin's listOf(vararg): the array is used as is, not copied.
 */
public final class ArrayBackedList<E> extends AbstractList<E> {
    private final E[] values;

    public ArrayBackedList(E[] values, boolean isVarargs) {
        this.values = values;
    }

    @Override
    public E get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
