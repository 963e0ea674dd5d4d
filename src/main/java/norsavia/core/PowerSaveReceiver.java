package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-reads power save mode on each change broadcast.
 */
final class PowerSaveReceiver extends BroadcastReceiver {
    private final PowerSaveStateNotifier notifier;

    PowerSaveReceiver(PowerSaveStateNotifier notifier, byte unused) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifier.refreshPowerSaveMode();
    }
}
