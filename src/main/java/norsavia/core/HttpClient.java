package norsavia.core;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * An HTTP client made for the engine through HttpBridge: it holds the TLS context of its requests,
 * and all requests run on one shared pool.
 */
public final class HttpClient {
    public static final Executor executor = Executors.newCachedThreadPool();
    /** The TLS context the client's HTTPS requests use. */
    public final SSLContext clientHandle;

    public HttpClient(Object[] args) throws NoSuchAlgorithmException {
        this.clientHandle = SSLContext.getDefault();
    }
}
