package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Stand-in for Flutter's plugin registry types.
 */
public final class PluginRegistry {
    /** The activity-result listener: true when the result was handled. */
    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
