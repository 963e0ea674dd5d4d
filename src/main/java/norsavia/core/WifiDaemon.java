/*
 * Holds process-wide Wi-Fi state. initialize creates a single instance that registers a broadcast
 * receiver for network and supplicant state changes. The instance owns a single-thread daemon
 * executor, the shared connection state, the statistics reporter, and a map of weakly held state
 * listeners keyed by listenerKey. NetworkChangeTask reads these package-private fields while
 * handling broadcasts. getInstance throws until initialize has run.
 */
package norsavia.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norsavia.wifi.WifiStateListener;
import com.norsavia.wifi.WifiVerdict;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class WifiDaemon {
    /**
     * volatile lets the double-checked creation in initialize publish a fully built instance to
     * other threads.
     */
    private static volatile WifiDaemon instance;
    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);
    private final WeakReference<Context> contextRef;
    final ScheduledExecutorService executor;
    final Map<String, WeakReference<WifiStateListener>> receivers;
    public final WifiConnectionState wifiState;
    final WifiStatisticsReporter statistics;

    public static WifiDaemon getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WifiDaemon is not initialized");
        }
        return instance;
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static WifiDaemon initialize(Context context) {
        if (instance == null) {
            synchronized (WifiDaemon.class) {
                if (instance == null) {
                    instance = new WifiDaemon(context);
                }
            }
        }
        return instance;
    }

    private WifiDaemon(Context context) {
        // The context is held weakly, so registering, unregistering and notifyCurrentWifiState are
        // skipped once it has been collected.
        contextRef = new WeakReference<>(context.getApplicationContext());
        // Priority 1 is Thread.MIN_PRIORITY, and a daemon thread does not keep the JVM alive.
        ThreadFactoryBuilder tf = new ThreadFactoryBuilder().setName("WFSPlus").setPriority(1);
        tf.daemon = true;
        this.executor = Executors.newSingleThreadScheduledExecutor(ThreadFactoryBuilder.build(tf));
        receivers = new HashMap<>();
        wifiState = new WifiConnectionState(context);
        // Created after wifiState because its constructor at once reports the current network
        // state read from it.
        statistics = new WifiStatisticsReporter(this.executor, wifiState);
        Context c = getContext();
        if (c != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            c.registerReceiver(wifiStateReceiver, filter);
        }
    }

    private Context getContext() {
        return contextRef.get();
    }

    static String listenerKey(WifiStateListener listener) {
        // For example, a listener of class a.B with hash code 42 gets the key "a.B_42". The US
        // locale keeps the digits ASCII.
        return String.format(Locale.US, "%s_%d", listener.getClass().getName(), listener.hashCode());
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            Context c = getContext();
            if (c != null) {
                c.unregisterReceiver(wifiStateReceiver);
            }
            executor.shutdown();
        } finally {
            super.finalize();
        }
    }

    @SuppressLint({ "MissingPermission" })
    public final void notifyCurrentWifiState(WifiStateListener listener) {
        Context c = getContext();
        if (c != null) {
            ConnectivityManager conManager = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The cached WifiInfo is passed on only while the Wi-Fi network is connected;
            // otherwise the listener gets the state with null info.
            WifiInfo wifiInfo = (networkInfo.isConnected()) ? wifiState.getWifiInfo() : null;
            listener.onWifiStateChanged(networkInfo.getState(), wifiInfo);
        }
    }

    final void updateVerdict(String bssid, WifiVerdict verdict) {
        statistics.applyVerdict(bssid, verdict);
    }
}
