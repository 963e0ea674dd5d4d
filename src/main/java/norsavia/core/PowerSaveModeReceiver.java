package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Switches the web filter off in power-save mode and back on after.
 */
final class PowerSaveModeReceiver extends BroadcastReceiver {
    final WeakReference<WebFilterManager> managerRef;

    PowerSaveModeReceiver(WebFilterManager manager) {
        this.managerRef = new WeakReference<>(manager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new PowerSaveCheckTask(this).run();
    }
}
