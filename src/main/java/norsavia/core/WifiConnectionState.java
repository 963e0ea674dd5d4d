package norsavia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi connection as the system reports it; wifiInfo is kept from the last broadcast.
 */
public final class WifiConnectionState implements WifiScanSource {
    private final Context context;
    public volatile WifiInfo wifiInfo;

    public WifiConnectionState(Context context) {
        this.context = context.getApplicationContext();
    }

    private WifiManager wifi() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public NetworkInfo.State getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info == null ? NetworkInfo.State.UNKNOWN : info.getState();
    }

    @Override
    @SuppressLint("MissingPermission")
    public List<ScanResult> getScanResults() {
        try {
            WifiManager wifi = wifi();
            List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
            return results == null ? new ArrayList<ScanResult>() : results;
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public WifiInfo getWifiInfo() {
        if (wifiInfo != null) {
            return wifiInfo;
        }
        WifiManager wifi = wifi();
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    @Override
    public BeaconInfo findConnectedBeacon(List<ScanResult> scanResults, WifiInfo info) {
        String bssid = info == null || info.getBSSID() == null ? "" : info.getBSSID();
        String capabilities = "";
        for (ScanResult result : scanResults) {
            if (bssid.equalsIgnoreCase(result.BSSID)) {
                capabilities = result.capabilities;
                break;
            }
        }
        return new BeaconInfo(bssid.replace(":", "").toLowerCase(java.util.Locale.ROOT), capabilities);
    }
}
