/*
 * Extends the base network notifier with power-save handling. startMonitoring registers a receiver
 * for power-save mode changes and then applies the current mode once. In power-save mode, activity
 * lifecycle callbacks are attached to the Application. Each refresh with true also schedules one
 * 500 ms follow-up on a single-thread scheduler. finalize unregisters the receiver and shuts the
 * scheduler down.
 */
package norsavia.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.norsavia.impl.NetworkStateNotifier;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PowerSaveStateNotifier extends NetworkStateNotifier {
    private final PowerSaveActivityCallbacks activityCallbacks;
    private final PowerSaveReceiver powerReceiver;
    private final ScheduledExecutorService scheduler;
    private final Runnable updateRunnable;

    public PowerSaveStateNotifier(Context context, long nativeHandle) {
        super(context, nativeHandle);
        // A single thread runs the delayed follow-ups one after another.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.updateRunnable = new PowerSaveResetTask(this);
        this.activityCallbacks = new PowerSaveActivityCallbacks(this, (byte) 0);
        this.powerReceiver = new PowerSaveReceiver(this, (byte) 0);
    }

    @TargetApi(1)
    final void refreshPowerSaveMode() {
        boolean isPowerSaveMode;
        // The constructor's Context must be the Application itself, since it is cast to
        // Application below to attach or detach the callbacks; detaching callbacks that were never
        // attached just removes nothing.
        isPowerSaveMode = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
        // In power save mode the state is refreshed on activity changes as well
        if (isPowerSaveMode) {
            ((Application) this.context).registerActivityLifecycleCallbacks(this.activityCallbacks);
        } else {
            ((Application) this.context).unregisterActivityLifecycleCallbacks(this.activityCallbacks);
        }
        // Refreshes now and once more 500 ms later.
        updateNetworkState(true);
    }

    /**
     * Synchronized because it is called from the scheduler thread, activity callbacks and
     * broadcast receivers. Only scheduleRepeat == true schedules the 500 ms follow-up, and that follow-up
     * passes false, so the chain stops after one repeat.
     */
    final synchronized void updateNetworkState(boolean scheduleRepeat) {
        updateState(NetworkStateNotifier.getNetworkState(this.context));
        if (scheduleRepeat) {
            this.scheduler.schedule(this.updateRunnable, 500L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            this.context.unregisterReceiver(this.powerReceiver);
            if (this.scheduler != null) {
                // shutdownNow also drops any follow-up still waiting to run.
                this.scheduler.shutdownNow();
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    @TargetApi(1)
    public void startMonitoring() {
        super.startMonitoring();
        this.context.registerReceiver(this.powerReceiver, new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED"));
        // Applies the current mode right away instead of waiting for the first mode-change
        // broadcast.
        refreshPowerSaveMode();
    }
}
