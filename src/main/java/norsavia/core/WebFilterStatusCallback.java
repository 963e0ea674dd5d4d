package norsavia.core;

/**
 * Told whether the web filter's proxy could listen.
 */
public interface WebFilterStatusCallback {
    void onListeningStarted();

    void onListeningFailed(int errorCode);
}
