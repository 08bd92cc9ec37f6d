/*
 * Contract for receiving a key event and reporting the outcome through the given
 * KeyResponseCallback.
 */
package app.keymap;

import android.view.KeyEvent;

public interface KeyEventHandler {
   void onKeyEvent(KeyEvent event, KeyResponseCallback callback);
}
