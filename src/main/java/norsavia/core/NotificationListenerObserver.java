package norsavia.core;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.norsavia.events.StateListener;

/**
 * Reports the notification listener's enabled state whenever the secure setting changes.
 */
final class NotificationListenerObserver extends ContentObserver {
    private final NotificationListenerManager manager;

    NotificationListenerObserver(NotificationListenerManager manager) {
        super(new Handler(Looper.getMainLooper()));
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        StateListener listener = manager.listener;
        if (listener != null) {
            listener.onStateChanged(manager.isEnabled());
        }
    }
}
