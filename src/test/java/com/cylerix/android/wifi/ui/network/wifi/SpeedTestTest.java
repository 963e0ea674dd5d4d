package com.cylerix.android.wifi.ui.network.wifi;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.trello.rxlifecycle3.LifecycleTransformer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The speed test downloads from a file server on this machine (the speedtest.urls setting points
 * it there): 4 MB sent in 64 KB pieces 10 ms apart, so the measured speed is about 6 MB/s.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private static final int SIZE = 4 * 1024 * 1024;
    private static final int PIECE = 64 * 1024;
    private static HttpServer server;

    @BeforeClass
    public static void startFileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/test.bin", exchange -> {
            exchange.sendResponseHeaders(200, SIZE);
            byte[] piece = new byte[PIECE];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < SIZE; sent += PIECE) {
                    out.write(piece);
                    out.flush();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        server.start();
        System.setProperty("speedtest.urls", "http://127.0.0.1:" + server.getAddress().getPort() + "/test.bin");
    }

    @AfterClass
    public static void stopFileServer() {
        server.stop(0);
        System.clearProperty("speedtest.urls");
    }

    @Test
    public void measuresALocalDownload() throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        AtomicLong finalSpeed = new AtomicLong(-1);
        SpeedView view = new SpeedView() {
            @Override
            public void onSpeedChanged(long speed) {
            }

            @Override
            public void saveMaxSpeed(long maxSpeed) {
                finalSpeed.set(maxSpeed);
            }

            @Override
            public void onSpeedTick(long speed) {
            }

            @Override
            public void onTestFinished() {
                finished.countDown();
            }

            @Override
            public void onSpeedUpdated(long speed) {
            }

            @Override
            public <X> LifecycleTransformer<X> bindToLifecycle() {
                return null;
            }
        };
        SpeedPresenterImpl presenter = new SpeedPresenterImpl(RuntimeEnvironment.getApplication(), view);
        presenter.startCounter();
        assertTrue("the download ends", finished.await(30, TimeUnit.SECONDS));
        // 4 MB in 64 pieces with 10 ms pauses takes at least 640 ms: at most about 6.5 MB/s.
        assertTrue("speed " + finalSpeed.get(), finalSpeed.get() > 100 * 1024 && finalSpeed.get() < 7 * 1024 * 1024);
        assertTrue(presenter.getMaxSpeed() >= finalSpeed.get());
    }
}
