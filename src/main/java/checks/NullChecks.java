package checks;

/**
 * E0.i_2's parameter check under a readable name.
 */
public abstract class NullChecks {
    public static void checkParameterNotNull(Object value, String name) {
        E0.i_2.e(value, name);
    }
}
