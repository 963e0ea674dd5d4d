package norsavia.core;

import com.dorrarex.components.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The end of a chunked body: the trailer headers up to the empty line.
 */
final class ChunkedBodyWriter {
    private final InputStream in;

    ChunkedBodyWriter(InputStream in) {
        this.in = in;
    }

    void writeTo(OutputStream out) throws IOException {
        String line;
        while ((line = StreamUtils.readLine(in)) != null && !line.isEmpty()) {
            out.write(line.getBytes(StandardCharsets.ISO_8859_1));
            out.write(HttpMessageBody.CRLF);
        }
        out.write(HttpMessageBody.CRLF);
        out.flush();
    }
}
