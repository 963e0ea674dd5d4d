/*
 * Feeds SIM state changes to the shared SimWatchTask. On a SIM_STATE_CHANGED broadcast it parses
 * the state extra and rereads all slots. Holding task.lock, it updates the task and notifies the
 * worker waiting on that lock.
 */
package com.norsavia.simwatch.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.dualsim.DualSimUtils;
import com.norsavia.simwatch.dualsim.DualSimState;

class SimStateReceiver
        extends BroadcastReceiver {

    public final static String EXTRA_SIM_STATE = "ss";
    final SimWatchTask task;

    SimStateReceiver(SimWatchTask task) {
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) return;

        final String key = intent.getStringExtra(EXTRA_SIM_STATE);

        synchronized (task.lock) {
            task.state = SimState.fromKey(key);
            task.simStates = DualSimState.readAllSlots(DualSimUtils.getSimSource(task.context));
            task.lock.notify();
        }
    }
}
