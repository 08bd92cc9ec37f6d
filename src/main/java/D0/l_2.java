package D0;

/**
 * A one-argument function, as kotlin's Function1.
 */
public interface l_2 {
    Object i(Object value);
}
