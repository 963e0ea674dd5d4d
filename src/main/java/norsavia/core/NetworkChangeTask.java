/*
 * Applies one Wi-Fi network broadcast to the shared WifiDaemon. It updates the cached WifiInfo,
 * tells each live listener the new state, and then passes the state to the statistics reporter.
 */
package norsavia.core;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.norsavia.wifi.WifiStateListener;

import java.lang.ref.WeakReference;
import java.util.Collection;

/** Handles a network connect/disconnect broadcast. */
final class NetworkChangeTask implements Runnable {
    private WifiStateReceiver receiver;

    private Intent intent;

    /**
     * Create class with specified receiver and network intent.
     *
     * @param receiver Instance of broadcast receiver.
     * @param intent received intent.
     */
    NetworkChangeTask(WifiStateReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {

        NetworkInfo statNetworkInfo = intent.getParcelableExtra("networkInfo");
        WifiDaemon wifiImpl = receiver.daemon;
        NetworkInfo.State state = ((NetworkInfo)intent.
                getParcelableExtra("networkInfo")).getState();
        WifiInfo info = null;
        // CONNECTED stores the broadcast's WifiInfo and DISCONNECTED clears it. Other states leave
        // the cache as it was, and listeners then receive null info.
        if (NetworkInfo.State.CONNECTED == state) {
            info = intent.getParcelableExtra("wifiInfo");
            wifiImpl.wifiState.wifiInfo = info;

        } else if (NetworkInfo.State.DISCONNECTED == state) {
            wifiImpl.wifiState.wifiInfo = null;
        }
        // values() is a view backed by the listener map, not a snapshot.
        Collection<WeakReference<WifiStateListener>> copy =
                wifiImpl.receivers.values();

        for (WeakReference<WifiStateListener> pl: copy) {
            WifiStateListener l = pl.get();
            // Listeners held by weak references may already have been collected; those are skipped
            // but stay in the map.
            if (null != l) {
                l.onWifiStateChanged(state, info);
            }
        }
        wifiImpl.statistics.onNetworkStateChanged(statNetworkInfo.getState());
    }
}
