package util;

/**
 * E0.i_2's equality under a readable name.
 */
public abstract class Checks {
    public static boolean areEqual(Object first, Object second) {
        return E0.i_2.a(first, second);
    }
}
