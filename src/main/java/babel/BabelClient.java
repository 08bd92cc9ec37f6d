package babel;

public final class BabelClient implements go.Seq.Proxy {
static {
// Forces Babel's static initializer, and so its native _init, to run before any native method here
// is used.
Babel.touch();
}
private final int refnum;
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 public BabelClient(String config) {
    // Creates the native client from config, then registers this proxy under the returned handle.
    this.refnum = __NewBabelClient(config);
    go.Seq.trackGoRef(refnum, this);
}
private static native int __NewBabelClient(String config);
 /**
  * Wraps an existing handle instead of allocating a new native client.
  */
 public BabelClient(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
 public native void start();
 public native void stop();
 public native boolean isRunning();
 public native long getLocalPort();
 public native String getServerAddress();
 public native String getCurrentConfig();
 public native void updateConfig(String config);
 public native long ping(long timeout, String host);
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof BabelClient)) {
        return false;
    }
    BabelClient that = (BabelClient)o;
    return true;
}
@Override public int hashCode() {
    return java.util.Arrays.hashCode(new Object[] {});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("BabelClient").append("{");
    return b.append("}").toString();
}
}
