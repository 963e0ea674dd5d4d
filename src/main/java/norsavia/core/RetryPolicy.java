package norsavia.core;

/**
 * When to try a failed sync again: first after firstDelayMs, then every delayMs, at most
 * maxRetries times.
 */
public final class RetryPolicy {
    public final long firstDelayMs;
    public final long delayMs;
    public final int maxRetries;

    public RetryPolicy(long firstDelayMs, long delayMs, int maxRetries) {
        this.firstDelayMs = firstDelayMs;
        this.delayMs = delayMs;
        this.maxRetries = maxRetries;
    }

    /** The delay before retry number attempt (0 is the first), or -1 when none is left. */
    public long delayFor(int attempt) {
        if (attempt >= maxRetries) {
            return -1;
        }
        return attempt == 0 ? firstDelayMs : delayMs;
    }
}
