/*
 * Runs one HTTP request on behalf of native code reached through HttpBridge. The constructor
 * unpacks an argument array into a configured HttpURLConnection. run then pulls the request body
 * from the bridge and sends it, streams the decoded response body back, and reports the status
 * code, content type and headers. notifyBridge delivers at most one result per task, either that
 * report or null on failure.
 */
package norsavia.core;

import com.dorrarex.components.utils.StringUtils;
import com.norsavia.httpbridge.HttpBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpRequestTask implements Runnable {
    public final HttpURLConnection connection;
    /**
     * Nonzero until a result is delivered; notifyBridge then sets it to 0 so only the first result
     * reaches native code.
     */
    private long nativeHandle;

    /**
     * Expects these entries: args[1] a request type from 0 to 4, args[2] the URL, args[3] header
     * names and values interleaved, args[4] an Accept-Encoding value, args[5] the native handle,
     * args[6] and args[7] the timeouts, and args[8] a redirect count; args[0] is not read here.
     */
    public HttpRequestTask(Object[] args, SSLContext sslContext) throws IOException {
        final int requestType = (int)args[1];
        final String url = (String)args[2];
        final String[] headers = (String[])args[3];
        final String proxy = (String)args[4];
        nativeHandle = (long)args[5];
        final int connectTimeout = (int)args[6];
        final int readTimeout = (int)args[7];
        final int followRedirectCount = (int)args[8];
        this.connection = (HttpURLConnection)HttpConnectionFactory.openConnection(url, connectTimeout);

        final String requestMethod;

        switch (requestType) {
        case 0:
            requestMethod = "GET";
            break;
        case 1:
            requestMethod = "POST";
            break;
        case 2:
            requestMethod = "PUT";
            break;
        case 3:
            requestMethod = "DELETE";
            break;
        case 4:
            requestMethod = "HEAD";
            break;
        default:
            // Any other type throws after the connection has been opened but before it is
            // configured.
            throw new RuntimeException("Wrong request type " + requestType);
        }

        connection.setRequestMethod(requestMethod);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        // The count works only as an on or off switch, so 1 and 5 behave alike.
        final boolean isRedirectEnabled = followRedirectCount > 0;
        connection.setInstanceFollowRedirects(isRedirectEnabled);

        // Names and values are read two at a time; with an odd length the last name has no value
        // and is skipped.
        for (int i = 0, headersCount = headers.length / 2; i < headersCount; ++i) {
            connection.setRequestProperty(headers[i * 2], headers[i * 2 + 1]);
        }

        if (!StringUtils.isEmpty(proxy)) {
            connection.setRequestProperty("Accept-Encoding", proxy);
        }

        // The custom SSL context applies only to HTTPS connections; plain HTTP ignores it.
        if (sslContext != null) {
            if ((connection instanceof HttpsURLConnection)) {
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
    }

    /**
     * Returns the body stream, unzipped for gzip, or null on IOException. Uses the first value of
     * the first header whose name contains Content-Encoding, in any case. Any encoding other than
     * gzip or none throws UnsupportedOperationException.
     */
    private static InputStream getDecodedStream(HttpURLConnection connection) {
        final String contentEncoding;
        {
            final Map<String, List<String>> headers = connection.getHeaderFields();
            if (headers != null) {
                String ce = "";

                final Iterator iterator = headers.keySet().iterator();

                while (iterator.hasNext()) {
                    String headerName = (String)iterator.next();

                    if ((headerName != null) && (headerName.toLowerCase(Locale.ROOT).contains("content-encoding"))) {
                        ce = (String)((List)headers.get(headerName)).get(0);
                        break;
                    }
                }

                contentEncoding = ce;
            } else {
                contentEncoding = "";
            }
        }
        try {
            switch(contentEncoding) {
            case "gzip":
                return new GZIPInputStream(connection.getInputStream());
            // An empty value covers both a missing header map and a response without a
            // Content-Encoding header.
            case "":
                return connection.getInputStream();
            default:
                throw new UnsupportedOperationException("Unexpected Content-Encoding: " + contentEncoding);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private void notifyBridge(Object result) {
        // Delivers only while the handle is nonzero and then clears it, so each task reports at
        // most once.
        if (nativeHandle != 0) {
            HttpBridge.notifyRequest(nativeHandle, result);
            nativeHandle = 0;
        }
    }

    @Override
    public final void run() {
        try {
            {
                final byte[] buffer = new byte[4096];
                int bytesRead = HttpBridge.readRequestData(nativeHandle, buffer);
                // The output stream is opened only when the first read returns data, so a request
                // without a body is sent without one; the bridge is read in 4096-byte chunks until
                // it returns 0 or less.
                if (bytesRead > 0) {
                    connection.setDoOutput(true);
                    final OutputStream outputStream = connection.getOutputStream();
                    try {
                        while (bytesRead > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                            bytesRead = HttpBridge.readRequestData(nativeHandle, buffer);
                        }
                    } finally {
                        outputStream.close();
                    }
                }

                final int responseCode = HttpConnectionFactory.getResponseCode(connection);
                connection.getResponseMessage();

                {
                    // A null stream, after an IOException while opening it, skips the body but
                    // still reports the status and headers.
                    final InputStream inputStream = getDecodedStream(connection);
                    if (inputStream != null) {
                        int n;
                        while ((n = inputStream.read(buffer)) > 0) {
                            HttpBridge.writeRequestData(nativeHandle, buffer, n);
                        }
                    }

                    final String mimeType = connection.getContentType();
                    connection.getContentEncoding();

                    final String[] headers;
                    final Map<String, List<String>> headersMap = connection.getHeaderFields();
                    // The array is sized for every map entry, but the null key that
                    // HttpURLConnection uses for the status line is skipped, leaving trailing null
                    // slots. For example, five entries with one null key give ten slots, the last
                    // two null. Only the first value of each header is kept, or an empty string
                    // when there is none.
                    if (!headersMap.isEmpty()) {
                        headers = new String[headersMap.size() * 2];
                        int i = 0;
                        final Iterator iterator = headersMap.entrySet().iterator();

                        while (iterator.hasNext()) {
                            final Map.Entry<String, List<String>> entry = (Map.Entry)iterator.next();
                            final String key = (String)entry.getKey();
                            final List<String> value;
                            final String v;
                            if ((value = (List)entry.getValue()) != null && (!value.isEmpty())) {
                                v = (String)value.get(0);
                            } else {
                                v = "";
                            }

                            if (key != null) {
                                headers[i * 2] = key;
                                headers[i * 2 + 1] = v;
                                i++;
                            }
                        }
                    } else {
                        headers = null;
                    }

                    // The result is a three-element array of the Integer status code, the content
                    // type and the header array or null.
                    notifyBridge(new Object[] {responseCode, mimeType, headers});
                }
            }
        } catch (IOException | UnsupportedOperationException e) {
        }
        // Reached after an IOException or an unsupported Content-Encoding. It does nothing when a
        // result was already sent.
        notifyBridge(null);
    }
}
