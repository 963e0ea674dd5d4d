/*
 * Keeps native proxy state in step with Java-side proxy events for one native handle. The
 * constructor passes the endpoint to initNative and caches it. Later endpoint changes reach native
 * code only when host or port actually differ. Credential headers are forwarded directly. The
 * ProxyAuth object shared with native code lets its credential provider be swapped at any time.
 */
package com.norsavia.httpproxy.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavia.WorkerTask;

import norsavia.core.ProxySettingsObserver;
import norsavia.core.ProxyUtils;

public class NativeProxySettingsObserver implements ProxySettingsObserver {
    private final ProxyAuth auth;
    private String endpointHost;
    private int endpointPort;
    private final long nativeHandle;

    private static native void cancelEndpointCredentialsRequest(long handle);

    private static native long initNative(long handle, @NonNull ProxyAuth proxyAuth, String host, int port);

    private static native void setEndpointCredentials(long handle, String header, String credentials);

    private static native void updateNative(long handle, String host, int port);

    /**
     * An empty host is normalized to "" with port 0 before initNative, so native code and the
     * cached fields start from the same value.
     */
    public NativeProxySettingsObserver(long nativeHandle, @Nullable WorkerTask authTask, @NonNull String endpointHost, int endpointPort) {
        this.nativeHandle = nativeHandle;
        this.auth = new ProxyAuth();
        this.auth.provider = authTask;
        if (ProxyUtils.isEmptyHost(endpointHost)) {
            endpointPort = 0;
            endpointHost = "";
        }
        initNative(nativeHandle, this.auth, endpointHost, endpointPort);
        this.endpointHost = endpointHost;
        this.endpointPort = endpointPort;
    }

    @Override
    public final void onUpdate() {
        // Any update event cancels a pending endpoint-credentials request in native code.
        cancelEndpointCredentialsRequest(this.nativeHandle);
    }

    @Override
    public final void onProxyChanged(@Nullable WorkerTask provider) {
        // Only the provider inside the shared ProxyAuth is replaced; the ProxyAuth instance given
        // to initNative stays the same.
        this.auth.provider = provider;
    }

    @Override
    public final void onEndpointChanged(@NonNull String newEndpointHost, int newEndpointPort) {
        // The same normalization as the constructor is applied, so a repeated empty host compares
        // equal and triggers no native update.
        if (ProxyUtils.isEmptyHost(newEndpointHost)) {
            newEndpointPort = 0;
            newEndpointHost = "";
        }
        // The native update runs before the cache is changed. For example, going from ("", 0) to
        // ("proxy", 8080) calls updateNative once, and a second identical call does nothing.
        if (!this.endpointHost.equals(newEndpointHost) || this.endpointPort != newEndpointPort) {
            updateNative(this.nativeHandle, newEndpointHost, newEndpointPort);
            this.endpointHost = newEndpointHost;
            this.endpointPort = newEndpointPort;
        }
    }

    @Override
    public final void onHeaderChanged(@NonNull String header, @NonNull String encodedCredentials) {
        setEndpointCredentials(this.nativeHandle, header, encodedCredentials);
    }
}
