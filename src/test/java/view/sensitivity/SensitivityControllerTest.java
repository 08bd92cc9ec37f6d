/*
 * Checks that SensitivityController finds a view in MainActivity by its id and both sets and reads
 * that view's content sensitivity, and that an id with no view throws IllegalArgumentException.
 */
package view.sensitivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import messaging.HostChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralrolix.mobile.vpn.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitivityControllerTest {
    private MainActivity activity;
    private View view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = new View(activity);
        // Id 7 is the one the controller is given, and making the view the whole content lets it
        // be found.
        view.setId(7);
        activity.setContentView(view);
    }

    @Test
    public void setsAndReadsViewSensitivity() {
        SensitivityController controller = new SensitivityController(7, activity, new HostChannel());
        controller.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, view.getContentSensitivity());
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, controller.getContentSensitivity());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownViewIdThrows() {
        // No view has id 99; the test passes whether the constructor or the read throws.
        new SensitivityController(99, activity, new HostChannel()).getContentSensitivity();
    }
}
