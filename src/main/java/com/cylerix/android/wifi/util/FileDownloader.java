/*
 * Starts resumable downloads and tracks them by key. enqueue validates the request and uses the
 * shared client, or a copy with per-request timeouts. If an uncancelled call already exists for
 * the key, it returns that call instead of starting another. Otherwise it adds a RANGE header from
 * the existing file length when resuming, records the new call in activeCalls, and hands the
 * response to DownloadCallback. finish is the common end point: it notifies the listener, then
 * removes the key. cancel cancels the call and removes it by key. Every access to activeCalls
 * synchronizes on the map itself.
 */
package com.cylerix.android.wifi.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import common.lib.utils.FileUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 文件下载器
 */
public class FileDownloader {

  /**
   * Read and written from caller threads and OkHttp callback threads, always under its own lock.
   */
  static final ArrayMap<String, Call> activeCalls = new ArrayMap<>();

  static <T> void finish(DownloadRequest<T> request, DownloadListener<T> listener, boolean successful, Throwable throwable,
      boolean canceled) {
    // The listener runs before removal, so an enqueue for the same key from inside onFinish still
    // finds the old call.
    if (null != listener) {
      listener.onFinish(request, successful, throwable, canceled);
    }
    try {
      synchronized (activeCalls) {
        activeCalls.remove(request.key);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static <T> boolean isValid(DownloadRequest<T> request) {
    // url, key and file must all be present.
    return request != null && !TextUtils.isEmpty(request.url) && !TextUtils.isEmpty(request.key) && null != request.file;
  }

  public interface DownloadListener<T> {

    boolean onStart(DownloadRequest<T> request, long start, long total);

    void onProgress(DownloadRequest<T> request, long total, long start, long now);

    void onFinish(DownloadRequest<T> request, boolean successful, Throwable throwable, boolean canceled);
  }

  public static abstract class DownloadListenerAdapter<T> implements DownloadListener<T> {
  }

  public static class DownloadRequest<T> {

    public String url;
    public boolean allowResume = true;
    public File file;
    public String key;
    /**
     * -1 keeps the shared client's timeout; other values are milliseconds.
     */
    public long connectTimeout = -1;
    public long readTimeout = -1;
  }

  /**
   * download
   */
  public static <T> Call enqueue(DownloadRequest<T> request, final DownloadListener<T> listener) {
    if (!isValid(request)) {
      return null;
    }
    OkHttpClient client;
    if (request.connectTimeout == -1 && request.readTimeout == -1) {
      client = HttpClientHolder.getClient();
    } else {
      // newBuilder shares the base client's connection pool and dispatcher while overriding only
      // the timeouts.
      OkHttpClient.Builder build = HttpClientHolder.getClient().newBuilder();
      if (request.connectTimeout != -1) {
        build.connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS);
      }
      if (request.readTimeout != -1) {
        build.readTimeout(request.readTimeout, TimeUnit.MILLISECONDS);
      }
      client = build.build();
    }
    if (null == client) {
      return null;
    }

    if (!isValid(request)) {
      return null;
    }

    Call call = null;
    try {
      synchronized (activeCalls) {
        call = activeCalls.get(request.key);
      }
    } catch (Throwable e) {
    }
    // Avoids starting a second download for the same key while one is in flight.
    if (call != null && !call.isCanceled()) {
      return call;
    }
    String url = request.url;
    Request.Builder requestBuilder;
    long seek;
    try {
      // An unparseable URL makes url() throw, which ends in a null return.
      requestBuilder = new Request.Builder().url(url).get();
    } catch (Throwable throwable) {
      return null;
    }

    seek = 0;
    File file = request.file;
    FileUtils.createParentDirs(file);

    // continue from the bytes already on disk
    if (request.allowResume) {
      if (null != file && file.exists()) {
        // Example: 4096 bytes already on disk produce "bytes=4096-".
        seek = file.length();
      }
      if (seek > 0) {
        requestBuilder.addHeader("RANGE", "bytes=" + seek + "-");
      }
    }
    Request httpRequest = requestBuilder.build();

    Call downloadCall = null;
    try {
      downloadCall = client.newCall(httpRequest);
      synchronized (activeCalls) {
        activeCalls.put(request.key, downloadCall);
      }
      // seek tells the callback whether a resume was requested, so it can choose to append.
      FirebasePerfOkHttpClient.enqueue(downloadCall, new DownloadCallback(request, listener, seek, file, client));
    } catch (Exception e) {
      // Failures to create or enqueue the call still reach the listener, with canceled set to
      // false.
      finish(request, listener, false, e, false);
    }
    return downloadCall;
  }

  public static void cancel(String key) {
    synchronized (activeCalls) {
      try {
        Call call = activeCalls.get(key);
        if (null != call) {
          // OkHttp then reports the call through onFailure, whose finish sees isCanceled() as
          // true.
          call.cancel();
          activeCalls.remove(key);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
