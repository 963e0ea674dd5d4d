package norsavia.core;

/**
 * A component that an update covers, by its names; it may stop being wanted (expired).
 */
public class CallStateCallback {
    private final String[] componentNames;
    private final long expiresAtMs;

    public CallStateCallback(String[] componentNames, long expiresAtMs) {
        this.componentNames = componentNames;
        this.expiresAtMs = expiresAtMs;
    }

    public String[] getComponentNames() {
        return componentNames;
    }

    public boolean isExpired() {
        return expiresAtMs > 0 && System.currentTimeMillis() > expiresAtMs;
    }
}
