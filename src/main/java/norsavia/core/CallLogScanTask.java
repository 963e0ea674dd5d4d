package norsavia.core;

/**
 * Reads the call log once when the first call listener registers, so later changes are told apart.
 */
final class CallLogScanTask implements Runnable {
    private final PhoneStateMonitor monitor;

    CallLogScanTask(PhoneStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.callLogObserver.onChange(false);
    }
}
