package norsavia.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread that updates run on, one at a time.
 */
final class UpdateExecutors {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private UpdateExecutors() {
    }

    static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
