/*
 * Supplies a process-wide OkHttpClient and a small thread pool. The static initializer assigns a
 * default client at class load. getClient returns the stored client, and builds one only if the
 * field is null, with a dispatcher on getExecutor's pool and a 10 MiB cache in the app cache
 * directory. Both getters use double-checked locking on the class with volatile fields.
 */
package com.cylerix.android.wifi.util;

import com.pelrivik.android.base.AppContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * HTTP client holder，线程池
 */
public class HttpClientHolder {

  private static volatile ExecutorService executor;
  private static volatile OkHttpClient client;

  static {
      client = new OkHttpClient();
  }

  public static ExecutorService getExecutor() {
    if (null == executor || executor.isShutdown()) {
      synchronized (HttpClientHolder.class) {
        if (null == executor || executor.isShutdown()) {
          // A new pool replaces a shut-down one: one core thread, at most two, and extra idle
          // threads end after 30 seconds.
          executor = new ThreadPoolExecutor(1, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
      }
    }
    return executor;
  }

  public static OkHttpClient getClient() {
    if (null == client) {
      synchronized (HttpClientHolder.class) {
        if (null == client) {
          OkHttpClient.Builder builder = new OkHttpClient.Builder();
          builder.dispatcher(new Dispatcher(getExecutor()));
          builder.cache(new Cache(AppContext.getInstance().getContext().getCacheDir(), 10 * 1024 * 1024));
          client = builder.build();
        }
      }
    }
    return client;
  }
}
