package norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Decides on each proxied request: 1 when it answered the request itself (a block page), 0 to
 * pass it on; and where requests go on to (null: straight to the host).
 */
public interface RequestHandler {
    int handleRequest(Request request, OutputStream out) throws IOException;

    InetSocketAddress getUpstreamAddress();
}
