/*
 * It has a single abstract method, so a lambda can answer, as KeyMapTest's handler does.
 */
package app.keymap;

/**
 * How a KeyEventHandler answers whether it handled the event.
 */
public interface KeyResponseCallback {
    void onKeyEventHandled(boolean handled);
}
