/*
 * Checks that SystemBarsController switches light status and navigation bars in two ways at once,
 * through the decor view's system UI flags and through the WindowInsetsController appearance, and
 * that clearing them resets both.
 */
package ui.visibility;

import static android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralrolix.mobile.vpn.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemBarsControllerTest {
    @Test
    public void setsAndClearsFlagAndAppearanceTogether() {
        // setup runs the activity through create, start and resume, so its window has a decor
        // view.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemBarsController bars = new SystemBarsController(activity.getWindow());
        View decor = activity.getWindow().getDecorView();
        // Only these two appearance bits are compared; any other appearance bits on the window are
        // masked off.
        int light = APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS;
        bars.setLightStatusBars(true);
        bars.setLightNavigationBars(true);
        // Exactly these two flags must be set, with no other visibility flags on the decor view.
        assertEquals(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, decor.getSystemUiVisibility());
        assertEquals(light, bars.insetsController.getSystemBarsAppearance() & light);
        bars.setLightStatusBars(false);
        bars.setLightNavigationBars(false);
        // Clearing must leave no visibility flag at all.
        assertEquals(0, decor.getSystemUiVisibility());
        assertEquals(0, bars.insetsController.getSystemBarsAppearance() & light);
    }
}
