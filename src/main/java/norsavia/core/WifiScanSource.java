package norsavia.core;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * What the Wi-Fi statistics read of the Wi-Fi.
 */
public interface WifiScanSource {
    NetworkInfo.State getNetworkState();

    List<ScanResult> getScanResults();

    WifiInfo getWifiInfo();

    BeaconInfo findConnectedBeacon(List<ScanResult> scanResults, WifiInfo info);
}
