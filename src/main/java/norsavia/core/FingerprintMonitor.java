/*
 * Holds the enable and disable state and the periodic scheduling shared by fingerprint monitors.
 * enable stores the callback and runs triggerCheck, which calls the subclass's performCheck. The
 * subclass computes a digest and calls scheduleNextCheck, which compares it with the one persisted
 * in the AppRecord, calls onComplete on a change, and schedules job 8 for the next check. disable
 * drops the callback, cancels the job and clears the persisted digest and time.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.JobSchedulerService;
import com.norsavia.fingerprint.FingerprintCallback;
import com.norsavia.fingerprint.FingerprintProvider;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public abstract class FingerprintMonitor extends FingerprintProvider {
    /**
     * Volatile so a callback set or cleared on one thread is seen by triggerCheck on another; null
     * means disabled.
     */
    private volatile FingerprintCallback listener;
    private WeakReference<Context> contextRef;
    protected boolean available;

    public FingerprintMonitor(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    protected static void scheduleNextCheck(Context context, FingerprintCallback listener, byte[] fingerprint) {
        final AppRecord state = CacheRegistry.getAppRecord();
        final byte[] oldFingerprint = state.getFingerprint();
        long lastNotifyTimeMs = state.getLastCheckTime();

        final SdkConfig config = SdkConfig.instance;
        if (config == null) {
            throw new IllegalStateException("Init was not called");
        }
        final long intervalMs = config.settings.getLong("fingerprint_monitor_interval_ms",
            TimeUnit.HOURS.toMillis(24));
        final long now = System.currentTimeMillis();

        // The first run only records the digest and time and never notifies, since there is
        // nothing to compare with yet.
        if (oldFingerprint == null) {
            state.setFingerprint(fingerprint);
            state.setLastCheckTime(now);
            lastNotifyTimeMs = now;
            state.save();
        } else if (now - lastNotifyTimeMs >= intervalMs * 0.9859999995678663) { // timeout
            state.setLastCheckTime(now);
            if (!Arrays.equals(oldFingerprint, fingerprint)) {
                state.setFingerprint(fingerprint);
                state.save();
                listener.onComplete();
            } else {
                state.save();
            }
            lastNotifyTimeMs = now;
        } else if (now - lastNotifyTimeMs < 0) {
            state.setLastCheckTime(now);
            lastNotifyTimeMs = now;
            state.save();
        }

        // a negative elapsed time counts as none
        final long elapsed = System.currentTimeMillis() - lastNotifyTimeMs;
        // Example: an interval of 24 hours and a last check 10 hours ago give a delay of 14 hours;
        // a delay at or below 1 ms is raised to 1.
        long delay = intervalMs - (elapsed >= 0 ? elapsed : 0);
        if (delay <= 1) {
            delay = 1;
        }
        final long margin = 5000;

        try {
            // 8 is the job id of the fingerprint monitor
            JobSchedulerService.scheduleJob(context, delay, delay + margin, 8);
        } catch (Exception e) {
        }
    }

    @Override
    public void disable() {
        listener = null;
        if (available) {
            final Context context = contextRef.get();

            if (context != null) {
                JobSchedulerService.cancelJob(context, 8);
            }

            final AppRecord state = CacheRegistry.getAppRecord();

            // Writes only when something is stored, skipping a needless save.
            if (state.getFingerprint() != null || state.getLastCheckTime() != 0) {
                state.setFingerprint(null);
                state.setLastCheckTime(0);
                state.save();
            }
        }
    }

    @Override
    public void enable(FingerprintCallback listener) {
        if (listener == null)
            throw new NullPointerException("listener is null");

        this.listener = listener;
        // Runs a check at once, so the first digest is recorded or compared right after enabling.
        triggerCheck();
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isEnabled() {
        return listener != null;
    }

    public final void triggerCheck() {
        if (available) {
            final Context context = contextRef.get();
            if (context == null)
                return;

            // Copies the volatile field so a concurrent disable cannot null it between the null
            // check and the call.
            final FingerprintCallback listener = this.listener;
            if (listener == null)
                return;

            performCheck(context, listener);
        }
    }

    protected abstract void performCheck(Context context, FingerprintCallback listener);
}
