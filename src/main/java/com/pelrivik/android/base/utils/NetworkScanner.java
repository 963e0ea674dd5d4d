package com.pelrivik.android.base.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelrivik.android.base.AppContext;

/**
 * Re-scans the Wi-Fi networks around while the user is asked to connect; stopScan ends it once
 * the user chose where to connect.
 */
public class NetworkScanner {
    private static final NetworkScanner instance = new NetworkScanner();
    private static final long INTERVAL = 3000L;
    private boolean scanning;
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            Context context = AppContext.getInstance().getContext();
            if (context != null) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    wifi.startScan();
                }
            }
            AppContext.postDelayed(this, INTERVAL);
        }
    };

    public static NetworkScanner getInstance() {
        return instance;
    }

    public void startScan() {
        if (!scanning) {
            scanning = true;
            AppContext.post(scanTask);
        }
    }

    public void stopScan() {
        scanning = false;
        AppContext.getHandler().removeCallbacks(scanTask);
    }
}
