/*
 * Java proxy over a native response record holding status code, body, raw body and error text,
 * where every getter and setter crosses into native code using the handle. equals, hashCode and
 * toString are built from those four getters, so each call reads current native values, since no
 * field is cached in Java.
 */
package babel;

public final class EncryptedHttpResponse implements go.Seq.Proxy {
static {
Babel.touch();
}
private final int refnum;
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 public EncryptedHttpResponse() {
    this.refnum = __New();
    go.Seq.trackGoRef(refnum, this);
}
private static native int __New();
 public EncryptedHttpResponse(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
 public final native long getStatusCode();
 public final native void setStatusCode(long v);
 public final native String getBody();
 public final native void setBody(String v);
 public final native String getRawBody();
 public final native void setRawBody(String v);
 public final native String getError();
 public final native void setError(String v);
/**
 * Compares status codes numerically, then each string null-safely: two nulls match, a null and a
 * non-null differ, otherwise String.equals decides; the first mismatch returns false.
 */
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof EncryptedHttpResponse)) {
        return false;
    }
    EncryptedHttpResponse that = (EncryptedHttpResponse)o;
    if (this.getStatusCode() != that.getStatusCode()) {
        return false;
    }
    if (this.getBody() == null) {
        if (that.getBody() != null) {
            return false;
        }
    } else if (!this.getBody().equals(that.getBody())) {
        return false;
    }
    if (this.getRawBody() == null) {
        if (that.getRawBody() != null) {
            return false;
        }
    } else if (!this.getRawBody().equals(that.getRawBody())) {
        return false;
    }
    if (this.getError() == null) {
        if (that.getError() != null) {
            return false;
        }
    } else if (!this.getError().equals(that.getError())) {
        return false;
    }
    return true;
}
@Override public int hashCode() {
    // The status code is boxed to Long in the array, so Arrays.hashCode mixes it with the three
    // string hashes, counting null as 0.
    return java.util.Arrays.hashCode(new Object[] {getStatusCode(), getBody(), getRawBody(), getError()});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("EncryptedHttpResponse").append("{");
    b.append("StatusCode:").append(getStatusCode()).append(",");
    b.append("Body:").append(getBody()).append(",");
    b.append("RawBody:").append(getRawBody()).append(",");
    // Every field, the last included, is followed by a comma, e.g.
    // EncryptedHttpResponse{StatusCode:200,Body:ok,RawBody:null,Error:null,}.
    b.append("Error:").append(getError()).append(",");
    return b.append("}").toString();
}
}
