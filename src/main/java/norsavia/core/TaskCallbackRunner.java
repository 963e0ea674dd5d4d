package norsavia.core;

/**
 * Pauses the scanner of the given poll task. Posted to the service handler when polling finishes.
 */
final class TaskCallbackRunner implements Runnable {
    private AppLaunchPollTask task;

    TaskCallbackRunner(AppLaunchPollTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.scanner.pause();
    }
}
