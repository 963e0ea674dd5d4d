/*
 * Builds on the device idle notifier. It adds a receiver for background data restriction and Wi-Fi
 * network state broadcasts, plus a ConnectivityManager callback for a default network request.
 * startMonitoring registers both after the parent chain has started. finalize removes both before
 * passing on to the parent's cleanup.
 */
package norsavia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(Build.VERSION_CODES.N)
public class NetworkCallbackStateNotifier extends DeviceIdleStateNotifier {
    private final BroadcastReceiver restrictionReceiver = new NetworkRestrictionReceiver(this, (byte) 0);
    /**
     * Stays null until startMonitoring runs, which is why finalize checks it before unregistering.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkCallbackStateNotifier(Context context, long nativeHandle) {
        super(context, nativeHandle);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            this.context.unregisterReceiver(this.restrictionReceiver);
            if (this.networkCallback != null) {
                ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(this.networkCallback);
            }
        } finally {
            // Runs in finally so the parent still releases its own receivers even if unregistering
            // here throws.
            super.finalize();
        }
    }

    @Override
    public final void startMonitoring() {
        super.startMonitoring();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        this.context.registerReceiver(this.restrictionReceiver, intentFilter);
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkCallback = new ConnectivityCallback(this, (byte) 0);
        // A builder left unchanged asks for networks with its default capabilities rather than a
        // single transport type.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), this.networkCallback);
    }
}
