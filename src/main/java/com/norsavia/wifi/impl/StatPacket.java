package com.norsavia.wifi.impl;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

import norsavia.core.BeaconInfo;
import norsavia.core.WifiScanSource;

/**
 * Statistics of one Wi-Fi connection: the access point, its security, when it began and ended,
 * and the product's verdict on it.
 */
public final class StatPacket extends BasePacket {
    private static final long serialVersionUID = 1L;

    /** There is no Wi-Fi connection to describe. */
    public static final class WifiNotConnectedException extends Exception {
        public WifiNotConnectedException() {
            super("Wi-Fi is not connected");
        }
    }

    private final String bssid;
    private final String ssid;
    private String capabilities;
    private final long connectTime;
    private long disconnectTime;
    private Object productBasedSecurity;

    public StatPacket(WifiScanSource source, List<ScanResult> scanResults, WifiInfo info)
            throws WifiNotConnectedException {
        if (info == null || info.getBSSID() == null) {
            throw new WifiNotConnectedException();
        }
        BeaconInfo beacon = source.findConnectedBeacon(scanResults, info);
        this.bssid = beacon.bssid;
        this.ssid = info.getSSID();
        this.capabilities = beacon.capabilities;
        this.connectTime = System.currentTimeMillis();
    }

    public String getBssid() {
        return bssid;
    }

    public boolean hasSameBssid(String other) {
        return bssid.equals(other);
    }

    public boolean isDisconnectTimeSet() {
        return disconnectTime != 0;
    }

    public void updateDisconnectTimeIfNeeded(long time) {
        if (disconnectTime == 0) {
            disconnectTime = time;
        }
    }

    public boolean checkWifiCapabilitiesEmpty() {
        return capabilities == null || capabilities.isEmpty();
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setProductBasedSecurity(Object verdict) {
        this.productBasedSecurity = verdict == null ? null : verdict.toString();
    }
}
