package go;

/**
 * Stand-in for gomobile's runtime (not served). The Go objects the bindings refer to live in the
 * Robolectric shadows of stubs/robolectric, so there is no Go reference to load, track or count.
 */
public abstract class Seq {
    public static void touch() {
    }

    public static void trackGoRef(int refnum, Proxy proxy) {
    }

    public static void incGoRef(int refnum, Proxy proxy) {
    }

    /** A Java object that stands for a Go object. */
    public interface Proxy {
        int incRefnum();
    }
}
