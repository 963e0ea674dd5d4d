package norsavia.core;

/**
 * The proxy job's work: the proxy settings are read again.
 */
final class ProxyJobTask implements Runnable {
    @Override
    public void run() {
        ProxySettingsControllerImpl controller = ProxySettingsControllerImpl.instance;
        if (controller != null) {
            controller.reload();
        }
    }
}
