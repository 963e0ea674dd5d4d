package norsavia.core;

/**
 * Told when an automatic update finished.
 */
public interface UpdateCallback {
    void onFinished();
}
