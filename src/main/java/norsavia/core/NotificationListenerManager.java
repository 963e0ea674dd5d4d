/*
 * Tells whether this app's package appears in the secure setting that lists enabled notification
 * listeners, and gives the intent that opens the system screen where that access is granted.
 * setListener stores a StateListener and watches the setting's content URI while a listener is
 * set, using one observer that is created once and unregistered when the listener is cleared.
 */
package norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norsavia.events.EventMarker;
import com.norsavia.events.StateListener;

public final class NotificationListenerManager implements EventMarker {
    private static final Uri ENABLED_LISTENERS_URI = Uri.parse("content://settings/secure/enabled_notification_listeners");
    private final Context context;
    /**
     * Package-private so the observer, which is given this manager, can reach the current
     * listener.
     */
    StateListener listener;
    private NotificationListenerObserver observer;

    public NotificationListenerManager(Context context) {
        this.context = context;
    }

    public final Intent getGrantingIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    public final boolean isEnabled() {
        String enabledListeners = Settings.Secure.getString(this.context.getContentResolver(), "enabled_notification_listeners");
        String packageName = this.context.getPackageName();
        // A substring test on the raw setting value; if the setting is absent, getString returns
        // null and the result is false.
        return enabledListeners != null && enabledListeners.contains(packageName);
    }

    public final void setListener(StateListener stateListener) {
        this.listener = stateListener;
        ContentResolver contentResolver = this.context.getContentResolver();
        if (stateListener != null) {
            // A second non-null listener only replaces the field; the observer already registered
            // is reused, so it is never registered twice.
            if (this.observer == null) {
                NotificationListenerObserver newObserver = new NotificationListenerObserver(this);
                this.observer = newObserver;
                // Passing true also reports changes to URIs below this one.
                contentResolver.registerContentObserver(ENABLED_LISTENERS_URI, true, newObserver);
                return;
            }
            return;
        }
        // A null listener removes the observer and clears the field, so a later non-null listener
        // registers a new one.
        NotificationListenerObserver oldObserver = this.observer;
        if (oldObserver != null) {
            contentResolver.unregisterContentObserver(oldObserver);
            this.observer = null;
        }
    }
}
