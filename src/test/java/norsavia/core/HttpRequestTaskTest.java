package norsavia.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norsavia.httpbridge.HttpBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** An HTTP request that the SDK's native side asks for: it is handed the answer's body and told the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.norsavia.httpbridge", shadows = HttpRequestTaskTest.NativeSide.class)
public class HttpRequestTaskTest {

    /** The native side: sends no request body, keeps the body it is handed and each end it is told. */
    @Implements(HttpBridge.class)
    public static class NativeSide {
        static final ByteArrayOutputStream body = new ByteArrayOutputStream();
        static final List<Object> results = new ArrayList<>();

        @Implementation
        protected static void notifyRequest(long requestHandle, Object result) {
            results.add(result);
        }

        @Implementation
        protected static int readRequestData(long requestHandle, byte[] buffer) {
            return 0;
        }

        @Implementation
        protected static int writeRequestData(long requestHandle, byte[] buffer, int length) {
            body.write(buffer, 0, length);
            return length;
        }
    }

    @Before
    public void forgetEarlierRequests() {
        NativeSide.body.reset();
        NativeSide.results.clear();
    }

    /** Runs a GET to a server on this machine that answers once with these header lines and this body. */
    static void get(String headerLines, byte[] answerBody) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread site = new Thread(() -> {
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    for (int last = 0, c; (c = in.read()) != -1; last = c == '\r' ? last : c) {
                        if (c == '\n' && last == '\n') {
                            break;
                        }
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\n" + headerLines + "Content-Length: " + answerBody.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(answerBody);
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            site.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/";
            new HttpRequestTask(new Object[] {null, 0, url, new String[0], "", 1L, 5000, 5000, 0}, null).run();
            site.join(5000);
        }
    }

    /** A server answers in the deflate encoding: the native side is still told the request has ended. */
    @Test
    public void aDeflateAnswerStillEndsTheRequest() throws Exception {
        get("Content-Encoding: deflate\r\n", "x".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals(1, NativeSide.results.size());
    }

    /** A server names its gzip encoding in lower case, as header names may be: the native side gets the body unzipped. */
    @Test
    public void aGzipAnswerUnderALowerCaseHeaderNameIsUnzipped() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(zipped)) {
            zip.write("hello".getBytes(StandardCharsets.ISO_8859_1));
        }
        get("content-encoding: gzip\r\n", zipped.toByteArray());
        assertEquals("hello", NativeSide.body.toString("ISO-8859-1"));
    }
}
