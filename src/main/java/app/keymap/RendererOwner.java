package app.keymap;

import io.flutter.embedding.engine.renderer.j_2;

/**
 * Holds the renderer that a view draws with; null until one is attached.
 */
public class RendererOwner {
    public j_2 renderer;
}
