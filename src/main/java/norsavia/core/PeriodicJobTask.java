/*
 * A LazyResource whose value is a ScheduledJob that periodically sends quality statistics: create
 * builds the job, registers it and sets a repeating alarm, and release unregisters the job and
 * cancels that alarm.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.statistics.ksnq2.KsnQualitySender;
import com.norsavia.AppSettings;
import com.norsavia.impl.NorsaViaImpl;
import com.kms.ksn.locator.ServiceLocator;

final class PeriodicJobTask extends LazyResource {
    PeriodicJobTask() {
    }

    @Override // norsavia.core.LazyResource
    protected final Object create() {
        SdkCore core = NorsaViaImpl.getInstance();
        AppSettings settings = AppSettings.getInstance();
        ScheduledJob scheduledJob = new ScheduledJob(core.getAppContext(), new KsnQualitySender(),
                ServiceLocator.getInstance().nativeHandle, core.getNetworkStateNotifier(), new ScanConfig(CacheRegistry.getCache()),
                settings.getKsnQualityStartPeriodMs(), settings.getKsnQualityIntervalMs(), new TimeSource());
        scheduledJob.registry.register(scheduledJob);
        Context context = scheduledJob.context;
        JobTimestamps timestamps = scheduledJob.timestamps;
        // Times here are shifted by ScheduledJob.timeOffsetMs; when no send is recorded,
        // sinceLastSend stays 0.
        long now = System.currentTimeMillis() + ScheduledJob.timeOffsetMs;
        long lastSendTime = timestamps.getLastSendTime();
        long alreadyWaited = 0L;
        long sinceLastSend;
        if (lastSendTime > 0L) {
            sinceLastSend = now - lastSendTime;
        } else {
            sinceLastSend = 0L;
        }
        long sinceLastAttempt = now - timestamps.getLastAttemptTime();
        long retryDelay = scheduledJob.retryDelayMs;
        Intent intent;
        long triggerAt;
        // Too soon after the last attempt: wait out the retry delay, otherwise one interval after the last send
        if (sinceLastAttempt < retryDelay) {
            intent = timestamps.createIntent(context);
            // Fires once the retry delay since the last attempt has passed; for example, a delay
            // of 60000 ms with 20000 ms already gone since the attempt fires at now plus 40000.
            triggerAt = retryDelay - sinceLastAttempt + (System.currentTimeMillis() + ScheduledJob.timeOffsetMs);
        } else {
            // alreadyWaited is sinceLastSend capped at intervalMs, or 0 when the last send lies in
            // the future; with an interval of 60000 ms, 20000 ms since the send fires 40000 ms
            // from now, and 90000 ms fires at once.
            if (sinceLastSend >= 0L) {
                alreadyWaited = scheduledJob.intervalMs;
                if (sinceLastSend <= alreadyWaited) {
                    alreadyWaited = sinceLastSend;
                }
            }
            triggerAt = now + scheduledJob.intervalMs - alreadyWaited;
            intent = timestamps.createIntent(context);
        }
        scheduledJob.alarm.schedule(context, triggerAt, scheduledJob.intervalMs, intent);
        return scheduledJob;
    }

    @Override // norsavia.core.LazyResource
    protected final void release(Object resource) {
        ScheduledJob scheduledJob = (ScheduledJob) resource;
        scheduledJob.registry.unregister(scheduledJob);
        JobAlarm alarm = scheduledJob.alarm;
        Context context = scheduledJob.context;
        // Cancels with an intent rebuilt by the same createIntent call that was used when
        // scheduling.
        alarm.cancel(context, scheduledJob.timestamps.createIntent(context));
    }
}
