package norsavia.core;

/**
 * Reads the SMS inbox once when the first SMS listener registers, so later changes are told apart.
 */
final class RegistrationTask implements Runnable {
    private final PhoneStateMonitor monitor;

    RegistrationTask(PhoneStateMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.smsObserver.onChange(false);
    }
}
