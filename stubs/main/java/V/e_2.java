package V;

/**
 * Stand-in for Flutter's method-call reply: a an error, b not implemented, c success.
 */
public interface e_2 {
    void a(String code, String message, Object details);

    void b();

    void c(Object result);
}
