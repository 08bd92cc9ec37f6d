package functions;

/**
 * D0.p_2 under a readable name.
 */
public interface BinaryFunction extends D0.p_2 {
    Object apply(Object first, Object second);

    @Override
    default Object g(Object first, Object second) {
        return apply(first, second);
    }
}
