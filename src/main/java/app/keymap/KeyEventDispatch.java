/*
 * Holds the state of delivering one KeyEvent to a HandlerSet: the event itself, a position index
 * and a handled flag.
 */
package app.keymap;

import android.view.KeyEvent;

import dispatch.HandlerSet;

public final class KeyEventDispatch {
   public final HandlerSet handlers;
   public int index;
   public boolean handled;
   public final KeyEvent event;

   public KeyEventDispatch(HandlerSet handlers, KeyEvent event) {
      this.handlers = handlers;
      this.event = event;
      // The index starts at the number of handlers. The cast throws if items is not a
      // KeyEventHandler array.
      this.index = ((KeyEventHandler[])handlers.items).length;
      this.handled = false;
   }
}
