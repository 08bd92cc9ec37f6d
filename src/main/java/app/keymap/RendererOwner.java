/*
 * The field is public and mutable, so callers assign it and read it directly.
 */
package app.keymap;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

/**
 * Holds the renderer that a view draws with; null until one is attached.
 */
public class RendererOwner {
    public FlutterRenderer renderer;
}
