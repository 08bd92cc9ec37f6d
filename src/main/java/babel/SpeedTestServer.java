/*
 * Java proxy over a native server description of ID, address, token, protocol, WS path, WS IP and
 * a WSTLS flag, each read and written through native accessors on the handle. equals, hashCode and
 * toString read all seven values anew on each call, so two proxies compare by current native
 * contents and not by handle.
 */
package babel;

public final class SpeedTestServer implements go.Seq.Proxy {
static {
Babel.touch();
}
private final int refnum;
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 public SpeedTestServer() {
    this.refnum = __New();
    go.Seq.trackGoRef(refnum, this);
}
private static native int __New();
 public SpeedTestServer(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
 public final native String getID();
 public final native void setID(String v);
 public final native String getServerAddr();
 public final native void setServerAddr(String v);
 public final native String getToken();
 public final native void setToken(String v);
 public final native String getProtocol();
 public final native void setProtocol(String v);
 public final native String getWSPath();
 public final native void setWSPath(String v);
 public final native String getWSIP();
 public final native void setWSIP(String v);
 public final native boolean getWSTLS();
 public final native void setWSTLS(boolean v);
/**
 * Six string fields are compared null-safely in the order ID, address, token, protocol, WS path,
 * WS IP, then the boolean WSTLS; the first difference returns false.
 */
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof SpeedTestServer)) {
        return false;
    }
    SpeedTestServer that = (SpeedTestServer)o;
    if (this.getID() == null) {
        if (that.getID() != null) {
            return false;
        }
    } else if (!this.getID().equals(that.getID())) {
        return false;
    }
    if (this.getServerAddr() == null) {
        if (that.getServerAddr() != null) {
            return false;
        }
    } else if (!this.getServerAddr().equals(that.getServerAddr())) {
        return false;
    }
    // The token takes part in equality, hashing and toString like any other field.
    if (this.getToken() == null) {
        if (that.getToken() != null) {
            return false;
        }
    } else if (!this.getToken().equals(that.getToken())) {
        return false;
    }
    if (this.getProtocol() == null) {
        if (that.getProtocol() != null) {
            return false;
        }
    } else if (!this.getProtocol().equals(that.getProtocol())) {
        return false;
    }
    if (this.getWSPath() == null) {
        if (that.getWSPath() != null) {
            return false;
        }
    } else if (!this.getWSPath().equals(that.getWSPath())) {
        return false;
    }
    if (this.getWSIP() == null) {
        if (that.getWSIP() != null) {
            return false;
        }
    } else if (!this.getWSIP().equals(that.getWSIP())) {
        return false;
    }
    if (this.getWSTLS() != that.getWSTLS()) {
        return false;
    }
    return true;
}
@Override public int hashCode() {
    // The boolean boxes to Boolean, whose hash is 1231 for true and 1237 for false, and is
    // combined with the six string hashes, where null counts as 0.
    return java.util.Arrays.hashCode(new Object[] {getID(), getServerAddr(), getToken(), getProtocol(), getWSPath(), getWSIP(), getWSTLS()});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("SpeedTestServer").append("{");
    b.append("ID:").append(getID()).append(",");
    b.append("ServerAddr:").append(getServerAddr()).append(",");
    b.append("Token:").append(getToken()).append(",");
    b.append("Protocol:").append(getProtocol()).append(",");
    b.append("WSPath:").append(getWSPath()).append(",");
    b.append("WSIP:").append(getWSIP()).append(",");
    // Output looks like
    // SpeedTestServer{ID:s1,ServerAddr:host:443,Token:t,Protocol:p,WSPath:/w,WSIP:null,WSTLS:false,}
    // with a comma after every field.
    b.append("WSTLS:").append(getWSTLS()).append(",");
    return b.append("}").toString();
}
}
