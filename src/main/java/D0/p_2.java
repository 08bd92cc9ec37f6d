package D0;

/**
 * A two-argument function, as kotlin's Function2: a suspend block takes its scope and completion.
 */
public interface p_2 {
    Object g(Object first, Object second);
}
