package norsavia.core;

import android.content.Context;

import com.dorrarex.components.statistics.ksnq2.KsnQualitySender;
import com.norsavia.impl.NetworkStateNotifier;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The periodic report of the cloud connection's quality: the alarm runs it every interval; a
 * failed send is tried again after the retry delay.
 */
public final class ScheduledJob extends SayHiWithKeepAliveCallback {
    public static final String ACTION = "com.norsavia.ACTION_ALARM_KSN_QUALITY";
    /** Correction of the wall clock, for clocks set wrong. */
    public static volatile long timeOffsetMs;

    /** The jobs that run now. */
    public static final class Registry {
        private final Set<ScheduledJob> jobs = new CopyOnWriteArraySet<>();

        public void register(ScheduledJob job) {
            jobs.add(job);
        }

        public void unregister(ScheduledJob job) {
            jobs.remove(job);
        }
    }

    public static final Registry REGISTRY = new Registry();

    public final Registry registry = REGISTRY;
    public final Context context;
    public final JobTimestamps timestamps;
    public final JobAlarm alarm = new JobAlarm();
    public final long retryDelayMs;
    public final long intervalMs;
    private final KsnQualitySender sender;
    private final long nativeHandle;
    private final TimeSource time;

    public ScheduledJob(Context context, KsnQualitySender sender, long nativeHandle, NetworkStateNotifier notifier,
                        ScanConfig config, long startPeriodMs, long intervalMs, TimeSource time) {
        this.context = context;
        this.sender = sender;
        this.nativeHandle = nativeHandle;
        this.timestamps = new JobTimestamps(context, ACTION);
        this.retryDelayMs = startPeriodMs;
        this.intervalMs = intervalMs;
        this.time = time;
    }

    @Override
    public boolean execute(long[] snapshot) {
        boolean sent = sender.send(snapshot, nativeHandle);
        timestamps.markAttempt(time.now(), sent);
        return sent;
    }
}
