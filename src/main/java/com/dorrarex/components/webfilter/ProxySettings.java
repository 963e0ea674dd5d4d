package com.dorrarex.components.webfilter;

import android.content.Context;

import norsavia.core.ApnProxyManager;
import norsavia.core.WifiProxyController;

/**
 * The proxies that the web filter puts in front of the network: one for Wi-Fi, one for mobile
 * data (APN).
 */
public final class ProxySettings {
    /** A proxy address; EMPTY has no host, LOCAL is the web filter itself on this device. */
    public static final class ProxyData {
        public static final ProxyData EMPTY = new ProxyData("", 0);
        public static final ProxyData LOCAL = new ProxyData("127.0.0.1", 0);

        private final String host;
        private final int port;

        public ProxyData(String host, int port) {
            this.host = host == null ? "" : host;
            this.port = port;
        }

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public boolean isEmpty() {
            return host.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ProxyData && ((ProxyData) obj).host.equals(host) && ((ProxyData) obj).port == port;
        }

        @Override
        public int hashCode() {
            return host.hashCode() * 31 + port;
        }
    }

    private static volatile ProxySettings instance;

    public final WifiProxyController wifiProxy;
    public final ApnProxyManager apnProxy;

    private ProxySettings(Context context) {
        this.wifiProxy = new WifiProxyController(context);
        this.apnProxy = new ApnProxyManager(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new ProxySettings(context.getApplicationContext());
        }
    }

    public static ProxySettings getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ProxySettings is not initialized");
        }
        return instance;
    }
}
