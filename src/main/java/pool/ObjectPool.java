/*
 * Slots start null; a negative size throws NegativeArraySizeException.
 */
package pool;

/**
 * A pool of reusable objects with a fixed number of slots.
 */
public final class ObjectPool {
    public final Object[] slots;

    public ObjectPool(int size) {
        this.slots = new Object[size];
    }
}
