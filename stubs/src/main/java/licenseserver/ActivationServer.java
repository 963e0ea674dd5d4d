/*
 * Stand-in for the antivirus SDK's licence activation server (the "activation_server" setting),
 * which can't be had here. It answers every activation or licence check with a refusal, so no
 * key is ever granted: POST /activate -> 403 {"code": 601, "message": "..."}.
 *
 * Start: java -cp stubs/target/classes licenseserver.ActivationServer [port]   (see the README)
 */
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ActivationServer {
    /** The refusal code: the key is not recognised. */
    public static final int CODE_REFUSED = 601;

    private final HttpServer http;

    public ActivationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The URL to give the "activation_server" setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            while (in.read(buffer) > 0) {
                // the request is read whole; its content changes nothing
            }
        }
        boolean known = "POST".equals(exchange.getRequestMethod()) && "/activate".equals(exchange.getRequestURI().getPath());
        int status = known ? 403 : 404;
        String body = known
                ? "{\"code\":" + CODE_REFUSED + ",\"message\":\"Activation refused: the key is not recognised\"}"
                : "{\"code\":404,\"message\":\"Not found\"}";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ActivationServer server = new ActivationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        server.start();
        System.out.println("Activation server (always refuses) on " + server.getUrl());
    }
}
