package norsavia.core;

/**
 * Sends the firmware statistics once, off the caller's thread.
 */
final class FirmwareStatisticThread extends Thread {
    FirmwareStatisticThread() {
        super("FirmwareStatistics");
    }

    @Override
    public void run() {
        FirmwareStatisticCollector.sendFirmwareStatistics();
    }
}
