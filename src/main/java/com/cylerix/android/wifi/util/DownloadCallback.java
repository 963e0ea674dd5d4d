/*
 * Handles the HTTP response for one FileDownloader request. On success it reads Content-Range to
 * find where the server's body starts, lets the listener veto through onStart, then streams the
 * body into the file. It appends when resuming, and reports progress after each read of up to 2048
 * bytes. A 416 reply deletes the partial file and re-sends the request without the RANGE header,
 * reusing this callback and replacing the call stored in FileDownloader.activeCalls. Network
 * failures and finished or failed writes end in FileDownloader.finish.
 */
package com.cylerix.android.wifi.util;

import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class DownloadCallback implements Callback {

  final OkHttpClient client;
  final FileDownloader.DownloadRequest request;
  final FileDownloader.DownloadListener listener;
  /**
   * The number of bytes already on disk when the request was built; above 0 means a RANGE header
   * was sent.
   */
  final long offset;
  final File file;

  DownloadCallback(FileDownloader.DownloadRequest request, FileDownloader.DownloadListener listener, long offset, File file,
      OkHttpClient client) {
    this.request = request;
    this.listener = listener;
    this.offset = offset;
    this.file = file;
    this.client = client;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // Passes the cancelled flag so the listener can tell a cancel from an error.
    FileDownloader.finish(request, listener, false, e, call.isCanceled());
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    boolean successful = false;
    Throwable throwable = null;
    if (response.isSuccessful()) {
      ResponseBody body = response.body();
      // contentLength is -1 when unknown; only 0 skips the copy below.
      long total = body.contentLength();
      Source source = body.source();
      long start = 0;
      boolean isNeedSeek = offset > 0;
      if (isNeedSeek) {
        String result = response.header("Content-Range");
        if (!TextUtils.isEmpty(result) && result.indexOf("bytes") != -1) {
          // Example: "bytes 100-999/1000" becomes "100-999/1000", so start is 100.
          result = result.substring(5).trim();
          int position = result.indexOf('-');
          if (position != -1) {
            try {
              start = Long.parseLong(result.substring(0, position));
            } catch (Exception e) {
              start = 0;
            }
          }
        }
        // If the server gave no usable Content-Range, start stays 0 and the file is overwritten
        // from the beginning.
        isNeedSeek = start > 0;
      }
      // A veto cancels and closes the response and returns without calling finish.
      if (null != listener && !listener.onStart(request, start, total)) {
        call.cancel();
        response.close();
        return;
      }
      if (isNeedSeek) {
        if (total == 0) {
          isNeedSeek = false;
        } else {
          // total was the remaining length; adding offset gives the full size, e.g. 100 + 900 =
          // 1000.
          total += offset;
        }
      }
      // Appends only when resuming; otherwise it truncates.
      BufferedSink out = Okio.buffer(Okio.sink(new FileOutputStream(file, isNeedSeek)));
      // Nothing is written when the body is known to be empty.
      if (total != 0) {
        long now = 0;
        if (isNeedSeek) {
          now = start;
        }
        try {
          // now starts at start, so progress reports the absolute position in the file rather than
          // bytes in this response.
          do {
            long read;
            read = source.read(out.buffer(), 2048);
            if (read == -1) {
              break;
            }
            out.emitCompleteSegments();
            now += read;
            if (null != listener) {
              listener.onProgress(request, total, start, now);
            }
          } while (true);
          out.writeAll(source);
          // Pushes the bytes that emitCompleteSegments left buffered to disk.
          out.flush();
          successful = true;
        } catch (Throwable e) {
          throwable = e;
        }
      }
      // Closed after the catch, so a failed read still releases the file.
      try {
        out.close();
      } catch (IOException e) {
        successful = false;
        if (throwable == null) {
          throwable = e;
        }
      }
    } else {
      // Only the body needs closing; the status code is still readable afterwards.
      response.close();
      if (response.code() == 416) {
        // Range not satisfiable: drop the partial file and request again without the range header
        if (!call.isCanceled()) {
          file.delete();
          Request.Builder builder = response.request().newBuilder();
          builder.removeHeader("RANGE");
          Request requestAgain = builder.build();
          if (!call.isCanceled()) {
            Call callAgain = client.newCall(requestAgain);
            synchronized (FileDownloader.activeCalls) {
              // Same key, so FileDownloader.cancel reaches the retry call.
              FileDownloader.activeCalls.put(request.key, callAgain);
            }
            // offset is still above 0, but the retried reply carries no Content-Range, so start
            // stays 0 and the file is written fresh.
            FirebasePerfOkHttpClient.enqueue(callAgain, this);
            return;
          }
        }
      }
    }
    FileDownloader.finish(request, listener, successful, throwable, call.isCanceled());
  }
}
