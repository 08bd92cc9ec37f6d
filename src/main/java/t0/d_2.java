/*
 * b is final, set only in the constructor, and may hold null.
 */
package t0;

/**
 * A result holder, as kotlin's Result: b is the value or the failure.
 */
public final class d_2 {
    public final Object b;

    public d_2(Object value) {
        this.b = value;
    }
}
