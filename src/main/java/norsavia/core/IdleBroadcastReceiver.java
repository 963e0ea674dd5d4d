package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-checks the idle state on each device idle mode broadcast.
 */
final class IdleBroadcastReceiver extends BroadcastReceiver {
    private final DeviceIdleStateNotifier notifier;

    IdleBroadcastReceiver(DeviceIdleStateNotifier notifier, byte unused) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceIdleStateNotifier.checkIdleState(notifier);
    }
}
