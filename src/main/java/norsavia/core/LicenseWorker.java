package norsavia.core;

/**
 * Rechecks the licence in the background.
 */
final class LicenseWorker implements Runnable {
    private final LicenseManager manager;

    LicenseWorker(LicenseManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.refreshLicense();
    }
}
