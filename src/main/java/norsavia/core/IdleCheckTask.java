package norsavia.core;

/**
 * The delayed idle re-check posted while disconnected.
 */
final class IdleCheckTask implements Runnable {
    private final DeviceIdleStateNotifier notifier;

    IdleCheckTask(DeviceIdleStateNotifier notifier, byte unused) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        DeviceIdleStateNotifier.checkIdleState(notifier);
    }
}
