/*
 * Reads and sets the content sensitivity of one view, found by id in a HostActivity, on behalf of
 * a HostChannel that gets a reference to this controller when it is constructed.
 */
package view.sensitivity;

import messaging.HostChannel;

import host.HostActivity;

import android.os.Build;
import android.view.View;

public final class SensitivityController {

    public final int viewId;
    public final HostChannel channel;
    public HostActivity activity;

    public SensitivityController(
        final int viewId,
        final HostActivity activity,
        final HostChannel channel
    ) {
        this.activity = activity;
        this.viewId = viewId;
        this.channel = channel;
        // Each new controller replaces the previous one on the channel, so the channel reaches the
        // most recently built instance.
        channel.sensitivityController = this;
    }

    /**
     * Below Android 15 (API 35) this reports not sensitive instead of failing; from API 35 on, a
     * missing view throws IllegalArgumentException.
     */
    public int getContentSensitivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            final var activity = this.activity;
            final var viewId = this.viewId;
            final var view = activity.findViewById(viewId);
            if (view == null) {
                throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
            }
            return view.getContentSensitivity();
        } else {
            return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
        }
    }

    /**
     * Unlike the getter, this throws IllegalStateException below API 35, so callers must check
     * support first.
     */
    public void setContentSensitivity(final int value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            throw new IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
        }

        final var activity = this.activity;
        final var viewId = this.viewId;
        final var view = activity.findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("FlutterView with ID " + viewId + "not found");
        }

        // An unchanged value returns early, which skips both the set and the redraw.
        if (view.getContentSensitivity() == value) {
            return;
        }

        view.setContentSensitivity(value);
        // Requests a redraw after the change.
        view.invalidate();
    }
}
