package norsavia.core;

import com.dorrarex.components.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An HTTP message read from a stream: its start line and headers; the body stays in the stream
 * and subclasses copy it on.
 */
public class HttpMessageBody {
    protected static final byte[] CRLF = {'\r', '\n'};

    private final InputStream stream;
    private final String startLine;
    private final List<String> headers = new ArrayList<>();
    protected final boolean chunked;
    private final int contentLength;

    public HttpMessageBody(InputStream stream) throws IOException {
        this.stream = stream;
        String line = StreamUtils.readLine(stream);
        if (line == null) {
            throw new com.dorrarex.components.webfilter.ConnectionClosedException();
        }
        this.startLine = line;
        boolean isChunked = false;
        int length = -1;
        while ((line = StreamUtils.readLine(stream)) != null && !line.isEmpty()) {
            headers.add(line);
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
                isChunked = true;
            } else if (lower.startsWith("content-length:")) {
                try {
                    length = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        this.chunked = isChunked;
        this.contentLength = length;
    }

    public final String getStartLine() {
        return startLine;
    }

    public final InputStream getInputStream() {
        return stream;
    }

    /** -1 when the message gives none. */
    public final int getContentLength() {
        return contentLength;
    }

    /** The value of the first header of that name, or null. */
    public final String getHeader(String name) {
        String prefix = name.toLowerCase(Locale.ROOT) + ":";
        for (String header : headers) {
            if (header.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                return header.substring(prefix.length()).trim();
            }
        }
        return null;
    }

    /** Writes the start line, which subclasses may replace, and the headers. */
    protected String startLineToWrite() {
        return startLine;
    }

    /** The same as writeBody, for classes of other packages. */
    protected final void writeBodyTo(OutputStream ostream) throws IOException {
        writeHead(ostream);
    }

    void writeBody(OutputStream ostream) throws IOException {
        writeHead(ostream);
    }

    private void writeHead(OutputStream ostream) throws IOException {
        ostream.write(startLineToWrite().getBytes(StandardCharsets.ISO_8859_1));
        ostream.write(CRLF);
        for (String header : headers) {
            ostream.write(header.getBytes(StandardCharsets.ISO_8859_1));
            ostream.write(CRLF);
        }
        ostream.write(CRLF);
    }
}
