/*
 * Parses an HTTP request line into method, target URL and version, accepting only GET, POST, HEAD
 * and CONNECT, and rebuilds it for forwarding. Before parsing, the target is rewritten: a CONNECT
 * authority gets an https prefix, and the local pseudo-host becomes a file URL.
 */
package norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RequestLine {

    private final String methodName;
    final boolean hasAbsoluteUrl;
    public final Request.Method method;
    public final ParsedUrl url;
    private final String version;
    /**
     * Matches a method word, a target and a version such as HTTP/1.1, ignoring case; matches()
     * needs the whole line to fit, so a trailing line break must already be gone.
     */
    private final static Pattern REQUEST_LINE_PATTERN = Pattern.compile("(\\w+)\\s+(\\S+)?\\s?(HTTP\\/\\d{1}\\.\\d{1})", Pattern.CASE_INSENSITIVE);

    public RequestLine(String requestLine, boolean hasAbsoluteUrl) throws MalformedURLException, URISyntaxException {
        Matcher m = REQUEST_LINE_PATTERN.matcher(requestLine);
        if (!m.matches())
            throw new IllegalArgumentException("Failed to parse request: " + requestLine);
        methodName = m.group(1);
        if (methodName.equalsIgnoreCase("GET")) {
            method = Request.Method.GET;
        } else if (methodName.equalsIgnoreCase("CONNECT")) {
            method = Request.Method.CONNECT;
        } else if (methodName.equalsIgnoreCase("POST")) {
            method = Request.Method.POST;
        } else if (methodName.equalsIgnoreCase("HEAD")) {
            method = Request.Method.HEAD;
        } else {
            // Any other method, such as PUT or OPTIONS, is rejected here.
            throw new UnsupportedOperationException("Method " + methodName + " is not supported");
        }

        String urlString = m.group(2);
        if (method == Request.Method.CONNECT)
            urlString = "https://" + urlString;
        // requests to the local pseudo-host are served from files
        if(urlString.startsWith("http://files.proxy.example"))
            urlString = urlString.replace("http://files.proxy.example", "file://");

        url = new ParsedUrl(urlString);

        version = m.group(3);
        this.hasAbsoluteUrl = hasAbsoluteUrl;
    }

    @Override
    public final String toString() {
        return new StringBuilder(methodName)
                .append(" ")
                .append(hasAbsoluteUrl ? (method == Request.Method.CONNECT ? url.host + ":" + url.port : url.toString()) : url.file)
                .append(" ")
                .append(version)
                .toString();
    }
}
