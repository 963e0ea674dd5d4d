package com.dorrarex.components.webfilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Locale;

import norsavia.core.HttpMessageBody;
import norsavia.core.RequestLine;
import norsavia.core.StreamCopier;

/**
 * A proxied HTTP request: its request line, headers and body.
 */
public final class Request extends HttpMessageBody {
    /** The methods the proxy handles. */
    public enum Method {
        GET,
        CONNECT,
        POST,
        HEAD
    }

    public final RequestLine requestLine;

    public Request(InputStream in, boolean hasAbsoluteUrl) throws IOException {
        super(in);
        try {
            this.requestLine = new RequestLine(getStartLine(), hasAbsoluteUrl);
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** HTTP/1.1 keeps the connection unless told to close; HTTP/1.0 only when told to keep it. */
    public boolean isKeepAlive() {
        String connection = getHeader("Proxy-Connection");
        if (connection == null) {
            connection = getHeader("Connection");
        }
        if (connection != null) {
            return connection.toLowerCase(Locale.ROOT).contains("keep-alive");
        }
        return getStartLine().toUpperCase(Locale.ROOT).endsWith("HTTP/1.1");
    }

    @Override
    protected String startLineToWrite() {
        return requestLine.toString();
    }

    /** Writes the request on, with its body. */
    public void writeTo(OutputStream out) throws IOException {
        super.writeBodyTo(out);
        int length = getContentLength();
        if (length > 0) {
            StreamCopier.copyBytes(getInputStream(), out, length);
        }
        out.flush();
    }
}
