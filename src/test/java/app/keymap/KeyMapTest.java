/*
 * Checks the KeyMappings tables, the starting state of KeyEventDispatch, and that
 * RenderFrameListener fires only once across displayed frames.
 */
package app.keymap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import dispatch.HandlerSet;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyMapTest {
    @Test
    public void mapsScanCodesAndModifiers() {
        assertEquals(Long.valueOf(458756L), KeyMappings.androidToPhysicalKey.get(30L));
        assertEquals(Long.valueOf(458801L), KeyMappings.androidToPhysicalKey.get(43L));
        // Scan codes 43 and 86 both map to the same physical value.
        assertEquals(Long.valueOf(458801L), KeyMappings.androidToPhysicalKey.get(86L));
        // The first modifier mapping carries modifier 4096 and two entries, each a pair compared
        // by first and second.
        ModifierMapping ctrl = KeyMappings.modifierMappings[0];
        assertEquals(4096, ctrl.modifier);
        assertArrayEquals(new long[]{458976L, 8589934848L, 458980L, 8589934849L}, new long[]{
                ctrl.entries[0].first, ctrl.entries[0].second, ctrl.entries[1].first, ctrl.entries[1].second});
    }

    @Test
    public void dispatchStartsAtHandlerCount() {
        // Every handler answers false at once through the callback.
        KeyEventHandler h = (event, callback) -> callback.onKeyEventHandled(false);
        KeyEventDispatch d = new KeyEventDispatch(new HandlerSet(new KeyEventHandler[]{h, h}),
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // index starts equal to the handler count, here 2, with nothing handled yet.
        assertEquals(2, d.index);
        assertFalse(d.handled);
    }

    @Test
    public void firstFrameRunsActionOnceAndRemovesListener() {
        RendererOwner owner = new RendererOwner();
        owner.renderer = new FlutterRenderer();
        int[] runs = {0};
        owner.renderer.addIsDisplayingFlutterUiListener(new RenderFrameListener(owner, () -> runs[0]++));
        // A second frame must not run the action again, since the listener removed itself after
        // the first.
        owner.renderer.onFrameDisplayed();
        owner.renderer.onFrameDisplayed();
        assertEquals(1, runs[0]);
        assertTrue(owner.renderer.listeners.isEmpty());
    }
}
