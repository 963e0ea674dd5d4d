package norsavia.core;

/**
 * Gives the ring stream its volume back once the rejected call has gone.
 */
final class RestoreStreamVolumeTask implements Runnable {
    private final CallEvent event;

    RestoreStreamVolumeTask(CallEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        event.restoreStreamVolume();
    }
}
