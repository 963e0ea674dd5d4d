package norsavia.core;

/**
 * The device's network settings that the updater follows: the HTTP proxy, as the system
 * properties http.proxyHost and http.proxyPort give it.
 */
public final class NetworkSettings {
    private static final NetworkSettings instance = new NetworkSettings();

    public final Proxy proxy = new Proxy();

    public static NetworkSettings getInstance() {
        return instance;
    }

    public static final class Proxy {
        public boolean isEnabled() {
            String host = System.getProperty("http.proxyHost");
            return host != null && !host.isEmpty();
        }

        /** host:port of the proxy, or null when none is set. */
        public String getAddress() {
            return isEnabled() ? System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort", "80") : null;
        }
    }
}
