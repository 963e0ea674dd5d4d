/*
 * Creates and registers the telephony listener on the main thread. registerListener re-registers
 * an existing listener, creates it directly when already on the main looper, and otherwise posts
 * one ListenerRegistrationTask and stores the events. Calls made while that task is pending only
 * update listenEvents, which the task reads when it runs. All access goes through the registrar's
 * lock, which the task also takes.
 */
package norsavia.core;

import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

final class TelephonyListenerRegistrar {
    /**
     * Passed to every listener created, so its callbacks reach this monitor.
     */
    final PhoneStateMonitor owner;
    /**
     * Events the posted task registers; the latest pending call's value wins.
     */
    int listenEvents;
    PhoneStateMonitor2 listener;
    /** Set once the listener registration has been posted to the main thread */
    private boolean registrationPending;

    TelephonyListenerRegistrar(PhoneStateMonitor owner) {
        this.owner = owner;
    }

    /** Registers telephony listener to the given telephony manager */
    public final synchronized void registerListener(TelephonyManager tm, int events) {
        if (listener != null) {
            // An existing listener only has its event mask replaced.
            tm.listen(listener, events);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            listener = new PhoneStateMonitor2(owner);
            tm.listen(listener, events);
        } else if (registrationPending) {
            // A task is already queued, so only the mask is updated for it to use.
            listenEvents = events;
        } else {
            listenEvents = events;

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ListenerRegistrationTask(this, tm));
            registrationPending = true;
        }
    }
}
