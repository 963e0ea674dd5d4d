package com.pelrivik.android.base.event;

/**
 * Posted on the RxBus when the Wi-Fi state changes: type_wifi_enabled, type_wifi_disabled,
 * type_wifi_connected, type_wifi_disconnected or type_scan_results_available.
 */
public class WifiEvent {
    private final String type;

    public WifiEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
