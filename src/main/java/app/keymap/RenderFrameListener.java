/*
 * Runs a given action when the Flutter UI is displayed, then detaches itself from the owner's
 * renderer so that later display events do not run the action again.
 */
package app.keymap;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public final class RenderFrameListener implements FlutterUiDisplayListener {
   public final RendererOwner owner;
   public final Runnable action;

   public RenderFrameListener(RendererOwner owner, Runnable action) {
      this.owner = owner;
      this.action = action;
   }

   @Override
   public final void onFlutterUiNoLongerDisplayed() {
   }

   @Override
   public final void onFlutterUiDisplayed() {
      this.action.run();
      // The renderer is read when the callback fires. If it is null here, no removal happens, so a
      // later display event would run the action again.
      FlutterRenderer renderer = this.owner.renderer;
      if (renderer != null) {
         renderer.removeIsDisplayingFlutterUiListener(this);
      }

   }
}
