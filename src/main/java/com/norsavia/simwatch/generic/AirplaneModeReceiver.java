package com.norsavia.simwatch.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the worker when airplane mode changes, since it waits while the mode is on.
 */
class AirplaneModeReceiver extends BroadcastReceiver {
    final SimWatchTask task;

    AirplaneModeReceiver(SimWatchTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (task.lock) {
            task.lock.notify();
        }
    }
}
