package t0;

import core.VoidResult;

/**
 * The unit value, as kotlin's Unit.
 */
public final class g_2 implements VoidResult {
    public static final g_2 a = new g_2();

    private g_2() {
    }
}
