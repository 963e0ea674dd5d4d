/*
 * Bridges HTTP work between callers and the core HTTP classes through a few untyped entry points
 * and native hooks. createHttpClient builds an HttpClient from an Object[]. createHttpRequest
 * starts a task bound to that client's handle. cancelHttpRequest takes that task back and
 * disconnects it. The native methods move body bytes and results by a long request handle.
 */
package com.norsavia.httpbridge;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import norsavia.core.HttpClient;
import norsavia.core.HttpRequestTask;

@NotObfuscated
public final class HttpBridge {
    private HttpBridge() {
    }

    @NotObfuscated
    private static void cancelHttpRequest(Object request) {
        ((HttpRequestTask) request).connection.disconnect();
    }

    @NotObfuscated
    private static Object createHttpClient(Object args) throws Exception {
        try {
            return new HttpClient((Object[]) args);
        } catch (Exception e) {
            throw e;
        }
    }

    @NotObfuscated
    private static Object createHttpRequest(Object args) throws Exception {
        // Slot 0 must hold the HttpClient that owns the request; the whole array, including slot
        // 0, is passed on to the task.
        Object[] params = (Object[]) args;
        HttpClient httpClient = (HttpClient) params[0];
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(params, httpClient.clientHandle);
            // The task runs on the shared static executor, so the method returns without waiting
            // for it; the returned object is what cancelHttpRequest later expects.
            HttpClient.executor.execute(httpRequestTask);
            return httpRequestTask;
        } catch (Exception e) {
            throw e;
        }
    }

    public static native void notifyRequest(long requestHandle, Object result);

    public static native int readRequestData(long requestHandle, byte[] buffer);

    public static native int writeRequestData(long requestHandle, byte[] buffer, int length);
}
