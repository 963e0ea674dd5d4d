package norsavia.core;

import android.app.Activity;

/**
 * Told when an activity's window gains or loses focus.
 */
public interface ActivityFocusListener {
    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
