package norsavia.core;

import com.dorrarex.components.webfilter.Request;

import java.io.IOException;

/**
 * Passes a request to the server and its answer back to the client.
 */
final class HttpForwarder {
    private HttpForwarder() {
    }

    static void forward(Request request, StreamPair client, StreamPair server) throws IOException {
        request.writeTo(server.output);
        ChunkedBodyStream response = new ChunkedBodyStream(server.input, request);
        response.writeBody(client.output);
        client.output.flush();
    }
}
