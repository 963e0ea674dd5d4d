package norsavia.core;

import java.util.concurrent.ExecutorService;

/**
 * The SDK's background executor.
 */
final class SdkExecutor {
    private SdkExecutor() {
    }

    static ExecutorService getInstance() {
        return BackgroundExecutors.getExecutor();
    }
}
