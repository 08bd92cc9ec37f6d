package a;

import kotlin.ResultKt;

/**
 * Result checks; kotlin does the work.
 */
public abstract class a_2 {
    /** Throws the failure's exception when the value is a failed result. */
    public static void n0(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
