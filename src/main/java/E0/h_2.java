package E0;

import kotlin.jvm.internal.Intrinsics;

/**
 * String helpers, as kotlin's Intrinsics.
 */
public abstract class h_2 {
    /** Concatenates, as kotlin's string plus: a null shows as "null". */
    public static String i(String first, Object second) {
        return Intrinsics.stringPlus(first, second);
    }
}
