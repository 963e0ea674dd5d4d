package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi broadcasts: for the Wi-Fi daemon, handed to its thread; for the Wi-Fi proxy, a new
 * network gets the web filter's proxy.
 */
final class WifiStateReceiver extends BroadcastReceiver {
    final WifiDaemon daemon;
    private final WifiProxyController proxyController;

    WifiStateReceiver(WifiDaemon daemon) {
        this.daemon = daemon;
        this.proxyController = null;
    }

    WifiStateReceiver(WifiProxyController proxyController, byte unused) {
        this.daemon = null;
        this.proxyController = proxyController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (daemon != null) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                daemon.executor.execute(new NetworkChangeTask(this, intent));
            }
        } else if (proxyController != null) {
            proxyController.refreshProxy();
        }
    }
}
