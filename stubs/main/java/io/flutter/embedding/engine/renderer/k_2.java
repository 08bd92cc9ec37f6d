package io.flutter.embedding.engine.renderer;

/**
 * Stand-in for Flutter's display listener: b the UI is displayed, a it no longer is.
 */
public interface k_2 {
    void a();

    void b();
}
