/*
 * Lazily builds one shared background executor and one shared OkHttp client for the app, each
 * behind double-checked locking on the class. The client's dispatcher runs its calls on that
 * executor, and its response cache lives in the app cache directory.
 */
package com.cylerix.android.phonecleaner.util;

import com.pelrivik.android.base.AppContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpManager {

    private static volatile ExecutorService executor;
    private static volatile OkHttpClient httpClient;

    public static ExecutorService getExecutor() {
        // A shut-down executor is replaced rather than handed out again.
        if (executor == null || executor.isShutdown()) {
            synchronized (HttpManager.class) {
                if (executor == null || executor.isShutdown()) {
                    // One core thread, at most two, and a 30-second idle timeout; with an
                    // unbounded queue, extra tasks wait in line rather than start the second
                    // thread.
                    executor = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }

        return executor;
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpManager.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.dispatcher(new Dispatcher(getExecutor()));
                    builder.cache(new Cache(AppContext.getInstance().getContext().getCacheDir(), 10 * 1024 * 1024));
                    httpClient = builder.build();
                }
            }
        }
        return httpClient;
    }
}
