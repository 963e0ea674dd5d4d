/*
 * Singleton that keeps the periodic event report running. scheduleUpload calls
 * LimitReporter.report on a timer and then queues itself again, while UploadFinishCallback sets
 * ready and uses uploadStarted to start the loop once.
 */
package com.jalvator.ads.manager;

import android.content.Context;

import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.common.TaskScheduler;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventUploadScheduler {
    private static volatile EventUploadScheduler instance;

    private EventUploadScheduler() {

    }

    public static EventUploadScheduler getInstance() {
        if (instance == null) {
            synchronized (EventUploadScheduler.class) {
                if (instance == null) {
                    instance = new EventUploadScheduler();
                }
            }
        }
        return instance;
    }

    static String getTag() {
        return "g";
    }

    /**
     * Switched once by UploadFinishCallback, so the report loop is started at most once.
     */
    final AtomicBoolean uploadStarted = new AtomicBoolean(false);
    boolean ready = false;

    // Reports and reschedules itself: every minute when immediate, otherwise every 60 to 119 minutes
    final void scheduleUpload(Context context, boolean immediate) {
        // Each round draws its own delay and schedules the next round after reporting.
        long interval = immediate ? 1 : 60 + new Random().nextInt(60);
        TaskScheduler.schedule(() -> {
            LimitReporter.report(context);
            scheduleUpload(context, immediate);
        }, interval, TimeUnit.MINUTES);
    }

    public boolean isReady() {
        return ready;
    }
}
