package app.keymap;

import io.flutter.embedding.engine.renderer.j_2;
import io.flutter.embedding.engine.renderer.k_2;

public final class RenderFrameListener implements k_2 {
   public final RendererOwner owner;
   public final Runnable action;

   public RenderFrameListener(RendererOwner owner, Runnable action) {
      this.owner = owner;
      this.action = action;
   }

   @Override
   public final void a() {
   }

   /**
    * Runs the action first, then passes itself to the owner's renderer; skipped when renderer is
    * null.
    */
   @Override
   public final void b() {
      this.action.run();
      j_2 renderer = this.owner.renderer;
      if (renderer != null) {
         renderer.g(this);
      }

   }
}
