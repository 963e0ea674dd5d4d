/*
 * Reacts to updater events for one requestUpdate call and acts only on event id 4. Any result
 * other than 5 tells the caller's UpdateCallback that the update has finished. Results 0 and 1
 * also mark the update completed and clear failures in the shared AppRecord. Result 5 instead
 * registers a NetworkChangeListener to wait for a network change.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.impl.NetworkStateNotifier;

final class UpdateEventListener implements com.norsavia.updater.UpdateEventListener {
    final Context appContext;
    final UpdateCallback listener;
    final AutoUpdateManager scheduler;

    UpdateEventListener(AutoUpdateManager scheduler, Context appContext, UpdateCallback listener) {
        this.scheduler = scheduler;
        this.appContext = appContext;
        this.listener = listener;
    }

    @Override
    public final boolean onUpdateEvent(int eventId, int eventResult) {
        if (eventId != 4)
            return false;

        final AppRecord record = CacheRegistry.getRecord();
        if (eventResult != 5 && listener != null) {
            listener.onFinished();
        }

        if (eventResult == 0 || eventResult == 1) {
            record.markUpdateCompleted();
            record.clearFailures();
            return false;
        }

        if (eventResult == 5) {
            final SdkCore sdk = SdkCore.getInstance();
            final NetworkStateNotifier networkNotifier = sdk.getNetworkStateNotifier();
            networkNotifier.addListener(new NetworkChangeListener(this, networkNotifier));
        }

        return false;
    }
}
