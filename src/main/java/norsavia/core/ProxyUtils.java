package norsavia.core;

/**
 * Proxy address helpers.
 */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    /** True for a host that names no proxy: null, empty or blank. */
    public static boolean isEmptyHost(String host) {
        return host == null || host.trim().isEmpty();
    }
}
