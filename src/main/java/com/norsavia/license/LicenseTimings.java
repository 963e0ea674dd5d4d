/*
 * Builds a retry schedule from a period. It also converts between millisecond times and an int
 * holding seconds offset by 65535.
 */
package com.norsavia.license;

import java.util.concurrent.TimeUnit;

public final class LicenseTimings {
    private static final long BACKOFF_FACTOR = 2;
    private static final long DAY_MS;
    private static final long[] EMPTY_OFFSETS = null;
    private static final long HALF_DAY_MS;
    private static final long LONG_WINDOW_MS;
    private static final long MAX_ATTEMPTS = 10;

    private LicenseTimings() {
    }

    static {
        TimeUnit timeUnit = TimeUnit.HOURS;
        LONG_WINDOW_MS = timeUnit.toMillis(48L);
        DAY_MS = TimeUnit.HOURS.toMillis(24L);
        HALF_DAY_MS = TimeUnit.HOURS.toMillis(12L);
    }

    public static RetrySchedule createSchedule(long periodMs) {
        // For periodMs 100000 the first array is 100000, 50000, 10000, 0; the second is 100000,
        // then 48, 24 and 12 hours in milliseconds.
        return new RetrySchedule(new long[]{periodMs, periodMs / 2, periodMs / MAX_ATTEMPTS, 0}, new long[]{periodMs, LONG_WINDOW_MS, DAY_MS, HALF_DAY_MS}, 1000L);
    }

    public static long decodeTimestamp(int encoded) {
        // 65535 decodes to 0 and 65536 to 1000; milliseconds dropped by encodeTimestamp are not
        // restored.
        return (encoded - 65535L) * 1000L;
    }

    public static int encodeTimestamp(long millis) {
        return (int) ((millis / 1000) + 65535);
    }
}
