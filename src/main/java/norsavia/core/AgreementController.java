package norsavia.core;

/**
 * Keeps the user's accepted agreements in step with the cloud.
 */
public interface AgreementController {
    boolean isEnabled();

    void start();
}
