package norsavia.core;

import android.content.Context;

/**
 * How many scan threads to run: one per processor, two at least, four at most.
 */
public final class ThreadCountCalculator {
    private ThreadCountCalculator() {
    }

    public static int calculateThreadCount(Context context) {
        return Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
    }
}
