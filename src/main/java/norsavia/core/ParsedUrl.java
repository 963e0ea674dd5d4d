/*
 * Parses a request target into a scheme code, host, port, path and a normalized string that drives
 * equality, hashing and printing. Targets without "://" are read as http. normalize turns the host
 * into Unicode form, and getAsciiHost converts it back for DNS lookups.
 */
package norsavia.core;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public final class ParsedUrl {

    public static final int SCHEME_HTTP = 1;
    /**
     * Equals 2.
     */
    public static final int SCHEME_HTTPS = SCHEME_HTTP << 1;
    public static final int SCHEME_FTP = 3;
    public static final int SCHEME_UNKNOWN = 0;
    public static final int SCHEME_FILE = 5;

    private String normalizedUrl;
    public String hostAndPath;
    public final java.net.URL javaUrl;
    public String host;
    public int scheme = SCHEME_UNKNOWN;
    public String file;
    int port;

    public ParsedUrl(String url) throws URISyntaxException, MalformedURLException {
        normalizedUrl = normalize(url);
        if (normalizedUrl.contains("://"))
            hostAndPath = normalizedUrl.substring(normalizedUrl.indexOf("://") + 3);
        else {
            hostAndPath = normalizedUrl;
            normalizedUrl = "http://" + normalizedUrl;
        }

        // Throws MalformedURLException for a protocol the platform does not know.
        URL u = new URL(normalizedUrl);
        port = u.getPort();
        String protocol = u.getProtocol();
        if (protocol.equalsIgnoreCase("http")) {
            scheme = SCHEME_HTTP;
            port = port > 0 ? port : 80;
        } else if (protocol.equalsIgnoreCase("https")) {
            scheme = SCHEME_HTTPS;
            port = port > 0 ? port : 443;
        } else if (protocol.equalsIgnoreCase("ftp")) {
            scheme = SCHEME_FTP;
            port = port > 0 ? port : 21;
        } else if(protocol.equalsIgnoreCase("file") || protocol.equalsIgnoreCase("content")) {
            scheme = SCHEME_FILE;
            port = port > 0 ? port : 0;
        }

        host = u.getHost();
        file = u.getFile();
        if(file.isEmpty())
            file = "/";
        javaUrl = u;
    }

    /**
     * Returns the host unchanged when IDN conversion throws; otherwise "bücher.example" becomes
     * "xn--bcher-kva.example".
     */
    public final String getAsciiHost() {
        String host = this.host;
        try {
            host = IDN.toASCII(host);
        } catch (Exception e) {}
        return host;
    }

    private static String normalize(String uri) {
        try {
            if (!uri.contains("://")) {
                uri = "http://" + uri;
            }
            URL url = new URL(uri);
            return new URL(url.getProtocol(), IDN.toUnicode(url.getHost()), url.getPort(), url.getFile()).toString();
        } catch (Exception ex) {
            return uri;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof ParsedUrl) {
            return normalizedUrl.equals(((ParsedUrl) other).normalizedUrl);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return normalizedUrl.hashCode();
    }

    @Override
    public final String toString() {
        return normalizedUrl;
    }
}
