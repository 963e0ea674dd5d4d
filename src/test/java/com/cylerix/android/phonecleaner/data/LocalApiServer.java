package com.cylerix.android.phonecleaner.data;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrivik.android.base.BaseApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** One API server replacement per test JVM (per Robolectric sandbox), with the app's api.base.url setting pointed at it. */
public final class LocalApiServer {
    private static ApiServer server;

    private LocalApiServer() {
    }

    public static synchronized ApiServer get() throws IOException {
        if (server == null) {
            server = new ApiServer(0).start();
        }
        // the setting is the JVM's, while each Robolectric sandbox has its own app and server
        System.setProperty(PhoneCleanerApi.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** A server with only its shipped data (no devices, users or purchases yet), where the app already points. */
    public static synchronized ApiServer fresh() throws IOException {
        if (server != null) {
            int port = java.net.URI.create(server.baseUrl()).getPort();
            server.stop();
            server = new ApiServer(port).start();
        }
        return get();
    }

    /**
     * Points the app at the server before each test's app is made (Robolectric calls it through
     * META-INF/services), so that whichever test starts the app first, it talks to this server.
     * The server starts with only its shipped data each time: what an earlier test's app sent
     * (events, feedback, purchases) is not taken for this test's.
     * The base layer's foreground tracking is a static of the process too: each test's app
     * registers it afresh, as a new process does.
     */
    public static final class BeforeTheApp implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                fresh();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ReflectionHelpers.setStaticField(BaseApplication.class, "lifecycleRegistered", false);
            ReflectionHelpers.setStaticField(BaseApplication.class, "startedActivities", 0);
            BaseApplication.isAppBackground = true;
            BaseApplication.isAppForeground = false;
            BaseApplication.isForeground = false;
            BaseApplication.isInForeground = false;
        }
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (replies arrive on
     * other threads), at most 30 s.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
