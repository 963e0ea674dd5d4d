/*
 * Extends the power-save notifier so that it also reacts to Doze. startMonitoring registers a
 * receiver for device idle mode changes. checkIdleState refreshes the network state only when the
 * device is out of idle mode. While that state is Disconnected, it re-posts the shared idle check
 * task on a main-looper handler every 5 seconds, so a reconnection can be picked up without a new
 * broadcast. finalize unregisters the receiver before the parent's cleanup.
 */
package norsavia.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.RequiresApi;

import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.norsavia.impl.NetworkStateNotifier;

@RequiresApi(api = Build.VERSION_CODES.M)
public class DeviceIdleStateNotifier extends PowerSaveStateNotifier {
    final IdleCheckTask idleCheckTask = new IdleCheckTask(this, (byte) 0);
    private final IdleBroadcastReceiver idleReceiver = new IdleBroadcastReceiver(this, (byte) 0);
    /**
     * Bound to the main looper, so the idle check task always runs on the main thread.
     */
    final Handler idleHandler = new Handler(Looper.getMainLooper());

    public DeviceIdleStateNotifier(Context context, long nativeHandle) {
        super(context, nativeHandle);
    }

    // Outside of idle mode, refreshes the state and re-checks later while disconnected
    static void checkIdleState(DeviceIdleStateNotifier notifier) {
        // In idle mode nothing is refreshed or scheduled.
        if (!((PowerManager) notifier.context.getSystemService(Context.POWER_SERVICE)).isDeviceIdleMode()) {
            NetworkStateNotifierInterface.NetworkState state = NetworkStateNotifier.getNetworkState(notifier.context);
            notifier.updateState(state, true);
            if (state == NetworkStateNotifierInterface.NetworkState.Disconnected) {
                // Dropping any queued run of the task first keeps repeated calls from stacking
                // several 5 s callbacks.
                notifier.idleHandler.removeCallbacks(notifier.idleCheckTask);
                notifier.idleHandler.postDelayed(notifier.idleCheckTask, 5000L);
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            this.context.unregisterReceiver(this.idleReceiver);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void startMonitoring() {
        super.startMonitoring();
        // The receiver is registered only here, so idle changes go unobserved until monitoring
        // starts.
        this.context.registerReceiver(this.idleReceiver, new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
    }
}
