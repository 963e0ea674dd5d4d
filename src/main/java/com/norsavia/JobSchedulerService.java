package com.norsavia;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import norsavia.core.LicenseJobService;
import norsavia.core.ProxyJobService;

/**
 * The SDK's jobs: each job id is handed to its handler (7 proxy, 10 licence check); the others
 * (service restart, fingerprint, agreement, UDS cleanup) restart the SDK service.
 */
public final class JobSchedulerService extends JobService {
    public static void scheduleJob(Context context, long minDelayMs, long maxDelayMs, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, JobSchedulerService.class))
                .setMinimumLatency(minDelayMs)
                .setOverrideDeadline(Math.max(minDelayMs, maxDelayMs))
                .build();
        scheduler.schedule(job);
    }

    public static void cancelJob(Context context, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(jobId);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        switch (params.getJobId()) {
            case 7:
                return new ProxyJobService().onStartJob(this, params);
            case 10:
                return new LicenseJobService().onStartJob(this, params);
            default:
                SdkService.start(this);
                return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
