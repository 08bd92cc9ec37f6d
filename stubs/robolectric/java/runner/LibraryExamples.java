/*
 * Prints one worked example per library part under Robolectric: key-map lookups, a two-handler key
 * dispatch, a first-frame listener fed two frames, light system-bar flags switched on and off, a
 * content-sensitivity controller with a known and an unknown view id, and an AES-GCM round trip
 * whose key ends up in shared preferences. Each test only prints and asserts nothing.
 */
package runner;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import app.config.CipherConfig;
import app.crypto.AesGcmCipher;
import app.keymap.KeyEventDispatch;
import app.keymap.KeyEventHandler;
import app.keymap.KeyMappings;
import app.keymap.LongPair;
import app.keymap.ModifierMapping;
import app.keymap.RenderFrameListener;
import app.keymap.RendererOwner;
import dispatch.HandlerSet;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import messaging.HostChannel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralrolix.mobile.vpn.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.visibility.SystemBarsController;
import view.sensitivity.SensitivityController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One example per library part, run on demand (the class name is outside surefire's patterns):
 * mvn -B -q test -Dtest=LibraryExamples -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExamples {

    @Test
    public void keyMap() {
        for (long scanCode : new long[]{30L, 43L, 86L}) {
            System.out.println("keyMap: scan code " + scanCode + " -> " + KeyMappings.androidToPhysicalKey.get(scanCode));
        }
        for (ModifierMapping m : KeyMappings.modifierMappings) {
            StringBuilder pairs = new StringBuilder();
            for (LongPair p : m.entries) {
                pairs.append(" (").append(p.first).append(", ").append(p.second).append(")");
            }
            System.out.println("keyMap: modifier " + m.modifier + " ->" + pairs);
        }
    }

    @Test
    public void keyEventDispatch() {
        KeyEventHandler first = (event, callback) -> callback.onKeyEventHandled(false);
        KeyEventHandler second = (event, callback) -> callback.onKeyEventHandled(true);
        KeyEventDispatch dispatch = new KeyEventDispatch(new HandlerSet(new KeyEventHandler[]{first, second}),
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        System.out.println("keyEventDispatch: index " + dispatch.index + ", handled " + dispatch.handled);
    }

    @Test
    public void firstFrameAction() {
        RendererOwner owner = new RendererOwner();
        owner.renderer = new FlutterRenderer();
        int[] runs = {0};
        owner.renderer.addIsDisplayingFlutterUiListener(new RenderFrameListener(owner, () -> runs[0]++));
        System.out.println("firstFrameAction: listeners before frame " + owner.renderer.listeners.size());
        owner.renderer.onFrameDisplayed();
        owner.renderer.onFrameDisplayed();
        System.out.println("firstFrameAction: after two frames action ran " + runs[0]
                + " time(s), listeners left " + owner.renderer.listeners.size());
    }

    @Test
    public void lightSystemBars() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemBarsController bars = new SystemBarsController(activity.getWindow());
        View decor = activity.getWindow().getDecorView();
        bars.setLightStatusBars(true);
        bars.setLightNavigationBars(true);
        System.out.println("lightSystemBars: on  -> systemUiVisibility 0x" + Integer.toHexString(decor.getSystemUiVisibility())
                + ", appearance 0x" + Integer.toHexString(bars.insetsController.getSystemBarsAppearance()));
        bars.setLightStatusBars(false);
        bars.setLightNavigationBars(false);
        System.out.println("lightSystemBars: off -> systemUiVisibility 0x" + Integer.toHexString(decor.getSystemUiVisibility())
                + ", appearance 0x" + Integer.toHexString(bars.insetsController.getSystemBarsAppearance()));
    }

    @Test
    public void contentSensitivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = new View(activity);
        view.setId(7);
        activity.setContentView(view);
        HostChannel channel = new HostChannel();
        SensitivityController controller = new SensitivityController(7, activity, channel);
        System.out.println("contentSensitivity: initially " + controller.getContentSensitivity());
        controller.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        System.out.println("contentSensitivity: after set SENSITIVE -> controller " + controller.getContentSensitivity()
                + ", view " + view.getContentSensitivity());
        try {
            new SensitivityController(99, activity, channel).getContentSensitivity();
        } catch (IllegalArgumentException e) {
            System.out.println("contentSensitivity: unknown id 99 -> IllegalArgumentException: " + e.getMessage());
        }
    }

    @Test
    public void aesGcmStorageCipher() throws Exception {
        Context context = Robolectric.buildActivity(Activity.class).get();
        CipherConfig config = new CipherConfig("example_cipher_prefs");
        AesGcmCipher cipher = new AesGcmCipher(context, config);
        for (String value : new String[]{"hello", "server=vpn.example.org:443"}) {
            byte[] sealed = cipher.encrypt(value.getBytes(StandardCharsets.UTF_8));
            String back = new String(cipher.decrypt(sealed), StandardCharsets.UTF_8);
            System.out.println("aesGcm: \"" + value + "\" (" + value.length() + " bytes) -> " + sealed.length
                    + " bytes (12 IV + " + value.length() + " + 16 tag), iv " + Arrays.toString(Arrays.copyOf(sealed, 4))
                    + "..., decrypts to \"" + back + "\"");
        }
        String stored = context.getSharedPreferences(config.preferencesName, Context.MODE_PRIVATE)
                .getString(cipher.getEncodedKey(), null);
        System.out.println("aesGcm: key stored in \"" + config.preferencesName + "\": " + (stored != null)
                + ", Base64 length " + stored.trim().length() + " (" + cipher.secretKey.getEncoded().length + "-byte AES key)");
    }
}
