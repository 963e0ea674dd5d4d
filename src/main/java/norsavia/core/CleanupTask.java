package norsavia.core;

import android.content.Context;

/**
 * One UDS cleanup run: records the time of the run, so the next deadline counts from it, and
 * schedules the next run.
 */
final class CleanupTask implements Runnable {
    private final Context context;

    CleanupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        CacheRegistry record = CacheRegistry.getInstance();
        record.setLastScan(System.currentTimeMillis());
        record.flush();
        UdsCleanupScheduler.scheduleCleanup(context);
    }
}
