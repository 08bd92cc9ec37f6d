package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Flutter's renderer: keeps its display listeners and tells them when a frame is
 * displayed.
 */
public class j_2 {
    public final List<k_2> listeners = new ArrayList<>();

    public void addDisplayListener(k_2 listener) {
        listeners.add(listener);
    }

    public void g(k_2 listener) {
        listeners.remove(listener);
    }

    /** A frame was displayed: each listener is told, as the engine does. */
    public void onFrameDisplayed() {
        for (k_2 listener : new ArrayList<>(listeners)) {
            listener.b();
        }
    }
}
