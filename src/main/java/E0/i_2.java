package E0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and null checks, as kotlin's Intrinsics.
 */
public abstract class i_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
