package norsavia.core;

import com.dorrarex.components.io.BodyOutput;

import java.util.concurrent.TimeUnit;

/**
 * Passes every call straight to a DefaultHttpClient built from the same config.
 */
public class HttpClientAdapter implements HttpClient {
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String USER_AGENT = "User-Agent";
    public static final String ACCEPT = "Accept";
    /**
     * Ten minutes is 600000 ms, well within int range.
     */
    static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(10);
    static final int READ_TIMEOUT_MS = (int) TimeUnit.MINUTES.toMillis(10);

    private final DefaultHttpClient delegate;

    public HttpClientAdapter(HttpConfig config) {
        this.delegate = new DefaultHttpClient(config);
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public HttpResponse openConnection(String first, String second) {
        return this.delegate.openConnection(first, second);
    }

    @Override
    public boolean isSecure(String first, String second) {
        return this.delegate.isSecure(first, second);
    }

    @Override
    public boolean isRedirect(String first, String second) {
        return this.delegate.isRedirect(first, second);
    }

    @Override
    public void writeBody(BodyOutput output, char[] data) {
        this.delegate.writeBody(output, data);
    }

}
