/*
 * items is untyped; KeyMapTest passes a KeyEventHandler array through it.
 */
package dispatch;

/**
 * The key event handlers that an event goes through, in order.
 */
public final class HandlerSet {
    public final Object items;

    public HandlerSet(Object items) {
        this.items = items;
    }
}
