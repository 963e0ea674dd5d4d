/*
 * Runs when a task finishes and starts event reporting on either outcome. Both outcomes start
 * LimitReporter and, on the first finish only, queue a heartbeat report and begin the scheduler's
 * upload loop. Only success marks the scheduler ready.
 */
package com.jalvator.ads.manager;

import android.content.Context;

import com.jalvator.ads.ad.statistics.model.report.HeartbeatReport;
import com.jalvator.ads.common.report.EventQueue;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.utils.SafeTask;

class UploadFinishCallback implements SafeTask.TaskCallback {
    final EventUploadScheduler owner;
    final Context context;
    final boolean immediate;

    UploadFinishCallback(EventUploadScheduler owner, Context context, boolean immediate) {
        this.owner = owner;
        this.context = context;
        this.immediate = immediate;
    }

    @Override
    public void onError() {
        LimitReporter.start(context);
        // The compareAndSet on the shared flag means later finishes never start a second loop or
        // add a second heartbeat.
        if (owner.uploadStarted.compareAndSet(false, true)) {
            EventQueue.add(new HeartbeatReport());
            owner.scheduleUpload(context, immediate);
        }
    }

    @Override
    public void onSuccess() {
        owner.ready = true;
        LimitReporter.start(context);
        if (owner.uploadStarted.compareAndSet(false, true)) {
            EventQueue.add(new HeartbeatReport());
            owner.scheduleUpload(context, immediate);
        }
    }
}
