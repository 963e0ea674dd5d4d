package com.norsavia.simwatch.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On shutdown the stores stop being active, so the SIM going away then is not taken as a change.
 */
class ShutdownReceiver extends BroadcastReceiver {
    final SimWatchTask task;

    ShutdownReceiver(SimWatchTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (task.lock) {
            if (task.simIdStore != null) {
                task.simIdStore.setActive(false);
            }
        }
    }
}
