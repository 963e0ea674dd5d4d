package norsavia.core;

/**
 * Runs a licence request on its own thread; join, then read the result.
 */
public final class LicenseTask extends Thread {
    private final LicenseRequest request;
    private final Runnable onDone;
    private volatile LicenseResponse result;

    LicenseTask(LicenseRequest request, Runnable onDone) {
        super("LicenseTask");
        this.request = request;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        result = request.core.execute(request);
        if (onDone != null) {
            onDone.run();
        }
    }

    public LicenseResponse getResult() {
        return result;
    }
}
