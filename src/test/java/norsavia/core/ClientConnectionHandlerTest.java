package norsavia.core;

import com.dorrarex.components.webfilter.Request;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The web filter's proxy as a browser uses it for a secure site (a CONNECT tunnel). */
public class ClientConnectionHandlerTest {
    private static final RequestHandler PASS_ON = new RequestHandler() {
        @Override
        public int handleRequest(Request request, OutputStream out) {
            return 0;
        }

        @Override
        public InetSocketAddress getUpstreamAddress() {
            return null;
        }
    };

    private static void askForATunnel(Socket browser, ServerSocket site) throws Exception {
        browser.getOutputStream().write(("CONNECT 127.0.0.1:" + site.getLocalPort() + " HTTP/1.1\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The browser opens a tunnel to a site that sends nothing, then closes its side: the tunnel ends. */
    @Test
    public void aTunnelEndsWhenTheBrowserClosesItsSideToASilentSite() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        ExecutorService executor = Executors.newCachedThreadPool();
        try (ServerSocket site = new ServerSocket(0, 50, local);
             ServerSocket proxy = new ServerSocket(0, 50, local);
             Socket browser = new Socket(local, proxy.getLocalPort())) {
            Future<?> handled = executor.submit(new ClientConnectionHandler(proxy.accept(), PASS_ON, executor));
            askForATunnel(browser, site);
            browser.shutdownOutput();
            handled.get(5, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    /** The site closes its side of a tunnel: the browser's side is closed too. */
    @Test
    public void aTunnelEndsWhenTheSiteClosesItsSide() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        ExecutorService executor = Executors.newCachedThreadPool();
        try (ServerSocket site = new ServerSocket(0, 50, local);
             ServerSocket proxy = new ServerSocket(0, 50, local);
             Socket browser = new Socket(local, proxy.getLocalPort())) {
            executor.submit(new ClientConnectionHandler(proxy.accept(), PASS_ON, executor));
            askForATunnel(browser, site);
            site.accept().close();
            browser.setSoTimeout(5000);
            InputStream in = browser.getInputStream();
            while (in.read() != -1) {
            }
        } finally {
            executor.shutdownNow();
        }
    }
}
