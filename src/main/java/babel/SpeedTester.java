/*
 * Java proxy for a native speed tester held by an int handle; servers and results cross the
 * boundary as strings, and testing, clearing results, stopping and fastest-server lookup are done
 * natively.
 */
package babel;

public final class SpeedTester implements go.Seq.Proxy {
static {
Babel.touch();
}
private final int refnum;
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 public SpeedTester() {
    // Creates the native tester first; refnum is final, so it is assigned once here and then
    // registered with go.Seq.
    this.refnum = __NewSpeedTester();
    go.Seq.trackGoRef(refnum, this);
}
private static native int __NewSpeedTester();
 /**
  * Adopts an existing handle without allocating a new native tester.
  */
 public SpeedTester(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
 public native void clearResults();
 public native void stop();
 public native String testServer(String server, long timeout, String target);
 public native String testServers(String servers, long timeout, String target);
 public native String getFastestServer();
 public native String getAllResults();
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof SpeedTester)) {
        return false;
    }
    SpeedTester that = (SpeedTester)o;
    return true;
}
@Override public int hashCode() {
    return java.util.Arrays.hashCode(new Object[] {});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("SpeedTester").append("{");
    return b.append("}").toString();
}
}
