/*
 * Stand-in for Firebase Performance Monitoring's OkHttp wrapper, which no registry here serves:
 * runs the call itself and records its URL, status and duration in the log (tag "FirebasePerf");
 * nothing is sent.
 */
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        long start = System.currentTimeMillis();
        Response response = null;
        try {
            response = call.execute();
            return response;
        } finally {
            record(call, response, start);
        }
    }

    public static void enqueue(Call call, Callback callback) {
        long start = System.currentTimeMillis();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                record(c, null, start);
                callback.onFailure(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                record(c, response, start);
                callback.onResponse(c, response);
            }
        });
    }

    private static void record(Call call, Response response, long start) {
        Log.i("FirebasePerf", call.request().method() + " " + call.request().url() + " -> "
                + (response == null ? "failed" : String.valueOf(response.code()))
                + " in " + (System.currentTimeMillis() - start) + " ms");
    }
}
