/*
 * Runs on the main looper after TelephonyListenerRegistrar posts it. It creates the listener and
 * registers it under the registrar's lock, so it cannot interleave with registerListener. It reads
 * listenEvents when it runs, so events passed by calls made while it was pending are the ones
 * used.
 */
package norsavia.core;

import android.telephony.TelephonyManager;

final class ListenerRegistrationTask implements Runnable {
    private TelephonyListenerRegistrar registrar;
    private TelephonyManager manager;

    ListenerRegistrationTask(TelephonyListenerRegistrar registrar, TelephonyManager manager) {
        this.registrar = registrar;
        this.manager = manager;
    }

    @Override
    public final void run() {
        synchronized (registrar) {
            registrar.listener = new PhoneStateMonitor2(registrar.owner);
            manager.listen(registrar.listener, registrar.listenEvents);
        }
    }
}
