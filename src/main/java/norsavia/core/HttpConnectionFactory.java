package norsavia.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * URLs and connections of the SDK's HTTP requests.
 */
public final class HttpConnectionFactory {
    private HttpConnectionFactory() {
    }

    /** A URL; one without a scheme is taken as https. */
    public static URL createUrl(String url) throws MalformedURLException {
        return new URL(url.contains("://") ? url : "https://" + url);
    }

    public static URL parseUrl(String url) throws MalformedURLException {
        return createUrl(url);
    }

    public static URLConnection openConnection(String url, int connectTimeoutMs) throws IOException {
        URLConnection connection = createUrl(url).openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        return connection;
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }
}
