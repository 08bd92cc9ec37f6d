/*
 * a is set once in the constructor and can be null.
 */
package r0;

/**
 * An event carrying one value.
 */
public final class M_2 {
    public final Object a;

    public M_2(Object value) {
        this.a = value;
    }
}
