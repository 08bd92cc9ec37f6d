/*
 * Java proxy over a native response record with status code, body and error text, read and written
 * through native accessors keyed by the handle; equality, hashing and text form are computed from
 * live getter values.
 */
package babel;

public final class HttpResponse implements go.Seq.Proxy {
static {
Babel.touch();
}
private final int refnum;
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 public HttpResponse() {
    this.refnum = __New();
    go.Seq.trackGoRef(refnum, this);
}
private static native int __New();
 public HttpResponse(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
 public final native long getStatusCode();
 public final native void setStatusCode(long v);
 public final native String getBody();
 public final native void setBody(String v);
 public final native String getError();
 public final native void setError(String v);
/**
 * Checks status, then body, then error: a numeric compare for the code and a null-safe
 * String.equals for each string, returning false at the first difference.
 */
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof HttpResponse)) {
        return false;
    }
    HttpResponse that = (HttpResponse)o;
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
    return java.util.Arrays.hashCode(new Object[] {getStatusCode(), getBody(), getError()});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("HttpResponse").append("{");
    b.append("StatusCode:").append(getStatusCode()).append(",");
    b.append("Body:").append(getBody()).append(",");
    // Yields e.g. HttpResponse{StatusCode:404,Body:,Error:not found,}, with a trailing comma after
    // the last field.
    b.append("Error:").append(getError()).append(",");
    return b.append("}").toString();
}
}
