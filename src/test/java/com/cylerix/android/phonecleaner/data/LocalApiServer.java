package com.cylerix.android.phonecleaner.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** One API server replacement per test JVM, with the app's api.base.url setting pointed at it. */
public final class LocalApiServer {
    private static ApiServer server;

    private LocalApiServer() {
    }

    public static synchronized ApiServer get() throws IOException {
        if (server == null) {
            server = new ApiServer(0).start();
            System.setProperty(PhoneCleanerApi.BASE_URL_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
