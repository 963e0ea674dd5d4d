package norsavia.core;

/**
 * The wall clock of a periodic job.
 */
public final class TimeSource {
    public long now() {
        return System.currentTimeMillis() + ScheduledJob.timeOffsetMs;
    }
}
