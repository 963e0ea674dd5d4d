package com.norsavia.license;

/**
 * When to recheck the licence: the delay to use once the expiry is within each window (windows
 * from the widest), never sooner than the minimum delay.
 */
public final class RetrySchedule {
    private final long[] delays;
    private final long[] windows;
    private final long minDelayMs;

    public RetrySchedule(long[] delays, long[] windows, long minDelayMs) {
        this.delays = delays;
        this.windows = windows;
        this.minDelayMs = minDelayMs;
    }

    /** The delay before the next check, for a licence that expires in timeToExpiryMs. */
    public long nextDelay(long timeToExpiryMs) {
        long delay = delays[0];
        for (int i = 0; i < windows.length && i < delays.length; i++) {
            if (timeToExpiryMs <= windows[i]) {
                delay = delays[i];
            }
        }
        return Math.max(delay, minDelayMs);
    }
}
