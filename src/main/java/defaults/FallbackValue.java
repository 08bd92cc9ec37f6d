package defaults;

/**
 * The value a producer gives for a type it does not know.
 */
public final class FallbackValue {
}
