package norsavia.core;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets a host through at most once per period.
 */
final class HostFilter {
    private final long periodMs;
    private final Map<String, Long> lastSeen = new HashMap<>();

    HostFilter(long periodMs) {
        this.periodMs = periodMs;
    }

    /** True when the URL's host was let through less than a period ago. */
    synchronized boolean isThrottled(String url) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (Exception e) {
            host = url;
        }
        long now = System.currentTimeMillis();
        Long last = lastSeen.get(host);
        if (last != null && now - last < periodMs) {
            return true;
        }
        lastSeen.put(host, now);
        return false;
    }
}
