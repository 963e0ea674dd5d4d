package norsavia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared background thread.
 */
public final class BackgroundExecutors {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundExecutors() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
