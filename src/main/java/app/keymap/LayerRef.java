/*
 * Pairs a RendererOwner with an int layer id. Its dispose method has an empty body.
 */
package app.keymap;

public final class LayerRef {
   public final int layerId;
   public final RendererOwner owner;

   public LayerRef(RendererOwner owner, int layerId) {
      this.layerId = layerId;
      this.owner = owner;
   }

   private final void dispose() {
   }
}
