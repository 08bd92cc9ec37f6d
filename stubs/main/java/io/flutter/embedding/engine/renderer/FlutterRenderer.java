package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Flutter's renderer: keeps its display listeners and tells them when a frame is
 * displayed.
 */
public class FlutterRenderer {
    public final List<FlutterUiDisplayListener> listeners = new ArrayList<>();

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        // Flutter's renderer calls a listener added after the first frame at once; this stub never
        // does.
        listeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    /** A frame was displayed: each listener is told, as the engine does. */
    public void onFrameDisplayed() {
        for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiDisplayed();
        }
    }
}
