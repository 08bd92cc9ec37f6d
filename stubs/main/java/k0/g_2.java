package k0;

/**
 * Stand-in for Flutter's event sink: a sends one event to the listener.
 */
public interface g_2 {
    void a(Object event);
}
