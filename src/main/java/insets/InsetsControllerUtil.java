/*
 * Each method passes its flag as the mask to setSystemBarsAppearance, so only that bar's light bit
 * changes and the other appearance bits stay as they were. WindowInsetsController exists from API
 * 30, so callers must guard on that level.
 */
package insets;

import android.view.WindowInsetsController;

/**
 * Sets or clears the light status and navigation bar appearance on a WindowInsetsController.
 */
public abstract class InsetsControllerUtil {
    public static void addLightStatusBars(WindowInsetsController controller) {
        // The flag as both value and mask sets the bit.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        // A value of 0 with the same mask clears only that bit.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void addLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
