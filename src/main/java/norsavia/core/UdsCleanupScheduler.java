/*
 * Decides when the UDS cleanup runs: it starts it now, waits for the network, or schedules a job
 * for later. The due time comes from the last run and last scan times plus configurable periods
 * that default to 24 hours. When the cleanup is due and the device is online, CleanupTask goes to
 * a background executor. When it is due but offline, a single shared CleanupCallbackImpl is
 * registered with the network state notifier.
 */
package norsavia.core;

import android.content.Context;

import com.dorrarex.components.interfaces.NetworkStateChangeListener;
import com.dorrarex.components.interfaces.NetworkStateNotifierInterface;
import com.norsavia.JobSchedulerService;

import java.util.concurrent.TimeUnit;

public final class UdsCleanupScheduler {
    
    /**
     * Volatile, so the double-checked creation below builds it at most once and every later
     * offline attempt reuses it.
     */
    volatile static NetworkStateChangeListener cleanupCallback;

    private UdsCleanupScheduler() {
    }

    public static void scheduleCleanup(Context context) {
        if (!ScanService.getInstance().isInitialized()) {
            return;
        }

        CacheRegistry appRecord = CacheRegistry.getInstance();
        AppConfig config = AppConfig.getInstance();

        long currentTime = System.currentTimeMillis();
        long runTimeout = appRecord.getLastRun() +
                config.settings.getLong(
                        "uds_cleanup_start_period_ms",
                        TimeUnit.HOURS.toMillis(24));

        long cleanupInterval = appRecord.getLastScan() +
                config.settings.getLong(
                        "uds_cleanup_interval_ms",
                        TimeUnit.HOURS.toMillis(24));

        // Until lastRun plus the start period has passed, that time is the deadline; after it,
        // lastScan plus the interval applies. Example: lastRun 0, a 24 h period and now at 25 h
        // selects the scan-based deadline.
        long deadline = (currentTime > runTimeout ? cleanupInterval : runTimeout);

        if (currentTime > deadline) {
            boolean isNetworkAvailable = SdkCore.getInstance()
                    .getNetworkStateNotifier()
                    .getCurrentState() !=
                    NetworkStateNotifierInterface.NetworkState.Disconnected;

            if (isNetworkAvailable) {
                Runnable task = new CleanupTask(context);
                BackgroundExecutors.getExecutor().submit(task);
                return;
            }
            // Offline: run the cleanup once the network comes back
            if (cleanupCallback == null) {
                synchronized (UdsCleanupScheduler.class) {
                    if (cleanupCallback == null) {
                        cleanupCallback = new CleanupCallbackImpl(context);
                    }
                }
            }

            SdkCore.getInstance().getNetworkStateNotifier().addListener(cleanupCallback);
        } else {
            long currentTimeMs = System.currentTimeMillis();
            // The job is never scheduled sooner than about 2 s from now; for example, a deadline
            // 500 ms away still gives a delay of about 2000 ms.
            long targetTimeMs = Math.max(deadline, currentTimeMs + 2000L);
            long delay = targetTimeMs - currentTimeMs;

            try {
                delay = Math.max(delay, 1L);
                long executionWindowMs = 5000L;

                // The job gets a 5 s window after the delay. A RuntimeException from scheduling is
                // dropped, and nothing here retries it.
                JobSchedulerService.scheduleJob(
                        context,
                        delay,
                        delay + executionWindowMs,
                        4);

            } catch (RuntimeException ignored) {
            }
        }
    }
}
