package io.flutter.embedding.engine.renderer;

/**
 * Stand-in for Flutter's display listener: told when the UI is displayed and when it no longer is.
 */
public interface FlutterUiDisplayListener {
    void onFlutterUiNoLongerDisplayed();

    void onFlutterUiDisplayed();
}
