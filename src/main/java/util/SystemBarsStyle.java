package util;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/**
 * Closing helpers, as kotlin's use.
 */
public abstract class SystemBarsStyle {
    /** Closes the resource; a failure to close is added to cause when there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
