/*
 * Switches light status-bar and navigation-bar appearance for a window by writing both the older
 * decor-view system UI flags and, through InsetsControllerUtil, the window's
 * WindowInsetsController.
 */
package ui.visibility;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import insets.InsetsControllerUtil;

import ui.SystemBarsStyle;

public final class SystemBarsController extends SystemBarsStyle {

    public final WindowInsetsController insetsController;
    public final Window window;

    public SystemBarsController(Window window) {
        // getInsetsController is called on the window here, so a window must be supplied when the
        // controller is constructed.
        this.insetsController = window.getInsetsController();
        this.window = window;
    }

    @Override
    public void setLightNavigationBars(boolean on) {
        if (on) {
            if (window != null) {
                final var view = window.getDecorView();
                // ORing sets only the light-navigation bit and keeps every other flag; the else
                // branch clears just that bit with AND NOT.
                view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            InsetsControllerUtil.addLightNavigationBars(insetsController);
        } else {
            if (window != null) {
                final var view = window.getDecorView();
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            InsetsControllerUtil.clearLightNavigationBars(insetsController);
        }
    }

    @Override
    public void setLightStatusBars(boolean enabled) {
        // Same pattern with the light-status flag; the two setters touch different bits, so
        // calling one never undoes the other.
        if (enabled) {
            if (window != null) {
                final var view = window.getDecorView();
                view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            InsetsControllerUtil.addLightStatusBars(insetsController);
        } else {
            if (window != null) {
                final var view = window.getDecorView();
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            InsetsControllerUtil.clearLightStatusBars(insetsController);
        }
    }
}
