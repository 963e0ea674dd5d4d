/*
 * Copies an HTTP response body from the upstream stream to an output, choosing the framing from
 * the message. Chunked bodies are re-emitted chunk by chunk; other bodies go by Content-Length or
 * until the stream ends. Responses that by rule carry no body are skipped, which is why the
 * request is kept: a HEAD request has no response body.
 */
package norsavia.core;

import com.dorrarex.components.io.StreamUtils;
import com.dorrarex.components.webfilter.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

final class ChunkedBodyStream extends HttpMessageBody {

    private final int statusCode;
    private final Request request;

    ChunkedBodyStream(InputStream stream, Request request) throws IOException {
        super(stream);
        if(request == null)
            throw new NullPointerException();
        this.request = request;
        statusCode = parseStatusCode();
    }

    /**
     * Takes the second space-separated token, so "HTTP/1.1 204 No Content" gives 204; a short line
     * or a non-numeric token gives 0, which hasBody treats as having a body.
     */
    private int parseStatusCode() {
        try {
            String[] tokens = this.getStartLine().split(" ");
            return Integer.parseInt(tokens[1]);
        } catch (RuntimeException e) {}
        return 0;
    }

    /**
     * Reads one size line, parses it as hex and writes it back in lower-case hex, e.g. "1A"
     * becomes "1a" and returns 26; any line that is not a bare hex number ends in IOException.
     */
    private int writeChunkHeader(OutputStream ostream) throws IOException {
        String line = StreamUtils.readLine(getInputStream());
        int size = 0;
        try {
            size = Integer.parseInt(line.trim(), 16);
            ostream.write(Integer.toHexString(size).getBytes(Charset.defaultCharset()));
            ostream.write(CRLF);
            return size;
        } catch (Exception ex) {
            throw new IOException("Invalid chunk size");
        }
    }

    /**
     * HEAD responses and 1xx, 204 and 304 statuses never have a body.
     */
    final boolean hasBody() {
        return !(request.requestLine.method == Request.Method.HEAD || (statusCode >= 100 && statusCode < 200) ||
                statusCode == 304 || statusCode == 204);
    }

    @Override
    final void writeBody(OutputStream ostream) throws IOException {
        super.writeBody(ostream);
        if (chunked) {
            InputStream in = getInputStream();
            int chunkSize;
            do {
                // The header line is written before the check, so the zero-size last chunk's "0"
                // line reaches the output before the loop stops.
                chunkSize = writeChunkHeader(ostream);
                if (chunkSize <= 0)
                    break;
                StreamCopier.copyBytes(in, ostream, chunkSize);
                // skip the line break that ends the chunk data
                StreamUtils.readLine(in);
                ostream.write(CRLF);
            } while(true);
            ChunkedBodyWriter chunkedBody = new ChunkedBodyWriter(in);
            chunkedBody.writeTo(ostream);
        } else if (hasBody()) {
            // A positive length copies exactly that many bytes, zero writes nothing, and any
            // negative length copies until the stream ends.
            int len = getContentLength();
            if (len > 0) {
                StreamCopier.copyBytes(getInputStream(), ostream, getContentLength());
            } else if (len != 0) {
                StreamCopier.copy(getInputStream(), ostream);
            }
        }
    }
}
