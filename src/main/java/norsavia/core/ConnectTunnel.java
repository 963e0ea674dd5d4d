package norsavia.core;

import com.dorrarex.components.io.StreamUtils;
import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Answers a CONNECT and relays the bytes both ways until one side closes.
 */
final class ConnectTunnel {
    private ConnectTunnel() {
    }

    static void relay(Request request, final StreamPair client, final StreamPair server, ExecutorService executor)
            throws IOException {
        client.output.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        client.output.flush();
        Future<?> upstream = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    StreamCopier.copy(client.input, server.output);
                } catch (IOException ignored) {
                }
                StreamUtils.closeQuietly(server.output);
            }
        });
        try {
            StreamCopier.copy(server.input, client.output);
        } finally {
            upstream.cancel(true);
            StreamUtils.closeQuietly(client.output);
        }
    }
}
