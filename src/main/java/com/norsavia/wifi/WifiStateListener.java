package com.norsavia.wifi;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told when the Wi-Fi connection changes; the info is null when not connected.
 */
@PublicAPI
public interface WifiStateListener {
    void onWifiStateChanged(NetworkInfo.State state, WifiInfo info);
}
