/*
 * Java proxy over a native speed-test record of ID, server address, delay, success flag, error
 * message and test time, each reached through a native getter and setter on the handle. Because
 * nothing is cached in Java, equals, hashCode and toString each re-read every field natively, and
 * their results change if the record is updated through the setters between calls.
 */
package babel;

public final class SpeedTestResult implements go.Seq.Proxy {
static {
Babel.touch();
}
private final int refnum;
@Override public final int incRefnum() {
    go.Seq.incGoRef(refnum, this);
    return refnum;
}
 public SpeedTestResult() {
    this.refnum = __New();
    go.Seq.trackGoRef(refnum, this);
}
private static native int __New();
 public SpeedTestResult(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }
 public final native String getID();
 public final native void setID(String v);
 public final native String getServerAddr();
 public final native void setServerAddr(String v);
 public final native long getDelay();
 public final native void setDelay(long v);
 public final native boolean getSuccess();
 public final native void setSuccess(boolean v);
 public final native String getErrorMessage();
 public final native void setErrorMessage(String v);
 public final native long getTestTime();
 public final native void setTestTime(long v);
/**
 * Fields are checked in declaration order; strings compare null-safely, while delay, success and
 * test time compare with !=, returning false at the first mismatch.
 */
@Override public boolean equals(Object o) {
    if (o == null || !(o instanceof SpeedTestResult)) {
        return false;
    }
    SpeedTestResult that = (SpeedTestResult)o;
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
    if (this.getDelay() != that.getDelay()) {
        return false;
    }
    if (this.getSuccess() != that.getSuccess()) {
        return false;
    }
    if (this.getErrorMessage() == null) {
        if (that.getErrorMessage() != null) {
            return false;
        }
    } else if (!this.getErrorMessage().equals(that.getErrorMessage())) {
        return false;
    }
    if (this.getTestTime() != that.getTestTime()) {
        return false;
    }
    return true;
}
@Override public int hashCode() {
    // Delay and test time box to Long and success to Boolean, so Arrays.hashCode combines six
    // element hashes, with null strings contributing 0.
    return java.util.Arrays.hashCode(new Object[] {getID(), getServerAddr(), getDelay(), getSuccess(), getErrorMessage(), getTestTime()});
}
@Override public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("SpeedTestResult").append("{");
    b.append("ID:").append(getID()).append(",");
    b.append("ServerAddr:").append(getServerAddr()).append(",");
    b.append("Delay:").append(getDelay()).append(",");
    b.append("Success:").append(getSuccess()).append(",");
    b.append("ErrorMessage:").append(getErrorMessage()).append(",");
    // Null strings print as the text null, e.g.
    // SpeedTestResult{ID:a,ServerAddr:null,Delay:120,Success:true,ErrorMessage:null,TestTime:5,},
    // and every field keeps a trailing comma.
    b.append("TestTime:").append(getTestTime()).append(",");
    return b.append("}").toString();
}
}
