/*
 * Java proxy for a native object identified by an int handle; it exposes no fields, only handle
 * bookkeeping.
 */
package babel;

public final class DomainSpeedTestResponse implements go.Seq.Proxy {
static {
Babel.touch();
}
private final int refnum;
/**
 * Raises the reference held for refnum through go.Seq and returns that same handle.
 */
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 /**
  * Allocates a fresh native object and registers this proxy under its handle.
  */
 public DomainSpeedTestResponse() {
    this.refnum = __New();
    go.Seq.trackGoRef(refnum, this);
}
private static native int __New();
 public DomainSpeedTestResponse(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof DomainSpeedTestResponse)) {
        return false;
    }
    DomainSpeedTestResponse that = (DomainSpeedTestResponse)o;
    return true;
}
@Override public int hashCode() {
    return java.util.Arrays.hashCode(new Object[] {});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("DomainSpeedTestResponse").append("{");
    return b.append("}").toString();
}
}
