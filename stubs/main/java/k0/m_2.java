package k0;

import android.content.Intent;

/**
 * Stand-in for Flutter's activity-result listener: true when the result was handled.
 */
public interface m_2 {
    boolean c(int requestCode, int resultCode, Intent data);
}
