/*
 * An OkHttp interceptor that estimates server time from HTTP Date headers. Each response whose
 * round trip beats the best so far resets the offset between server time and the elapsedRealtime
 * clock. currentTime returns the system clock unless it falls outside a window around that
 * estimate.
 */
package com.syvitia.libs.statistics;

import android.os.SystemClock;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

/**
 * A trick NTP calculator.
 */
public class ServerTimeInterceptor implements Interceptor {
    private static final ServerTimeInterceptor INSTANCE = new ServerTimeInterceptor();

    private long serverTimeOffset;
    private boolean hasServerTime;
    /**
     * Long.MAX_VALUE means no sample yet. Being volatile, it allows the lock-free pre-check in
     * intercept.
     */
    private volatile long minRtt = Long.MAX_VALUE;

    private ServerTimeInterceptor() {

    }

    public static long getServerTime() {
        return INSTANCE.currentTime();
    }

    public static ServerTimeInterceptor getInstance() {
        return INSTANCE;
    }

    public synchronized long currentTime() {
        long systemTime = System.currentTimeMillis();
        if (!hasServerTime) {
            return systemTime;
        }
        long serverClock = serverTimeOffset + SystemClock.elapsedRealtime();
        // The system clock is kept only within [serverClock, serverClock + minRtt/3]. For example,
        // with minRtt 300 the window is 100 ms, so a system clock 150 ms ahead returns
        // serverClock.
        boolean isInvalid = minRtt != Long.MAX_VALUE && (systemTime < serverClock || systemTime > serverClock + minRtt / 3);
        return isInvalid ? serverClock : systemTime;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long elapsedMillis = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        // Measured on the monotonic clock, so wall-clock changes don't distort it.
        long rtt = SystemClock.elapsedRealtime() - elapsedMillis;
        Headers headers = response.headers();
        if (headers != null && rtt < minRtt) {
            try {
                String date = headers.get("Date");
                Date time = date != null ? HttpDate.parse(date) : null;
                if (time != null) {
                    long serverTime = time.getTime();
                    synchronized (this) {
                        // Checked again under the lock, since another request may have recorded a
                        // smaller round trip.
                        if (rtt < minRtt) {
                            updateOffset(serverTime);
                            minRtt = rtt;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return response;
    }

    private synchronized void updateOffset(long serverTime) {
        serverTimeOffset = serverTime - SystemClock.elapsedRealtime();
        hasServerTime = true;
    }
}
