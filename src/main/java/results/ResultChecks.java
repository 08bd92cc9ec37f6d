package results;

/**
 * a.a_2's result check under a readable name.
 */
public abstract class ResultChecks {
    public static void throwIfFailure(Object result) {
        a.a_2.n0(result);
    }
}
