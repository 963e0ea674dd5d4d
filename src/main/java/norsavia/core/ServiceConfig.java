package norsavia.core;

/**
 * Where a component's native service is reached.
 */
public final class ServiceConfig {
    private final String endpoint;

    public ServiceConfig(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
