package com.pelrivik.android.base.event;

/**
 * The result of a Wi-Fi check posted on the RxBus: type 1 the network works, type 2 a full result
 * with the number of risks found, type 3 scan results may be acted on.
 */
public class WifiCheckEvent {
    public int type;
    public int riskCount;
    public boolean isNetworkOk;

    public WifiCheckEvent(int type, int riskCount, boolean isNetworkOk) {
        this.type = type;
        this.riskCount = riskCount;
        this.isNetworkOk = isNetworkOk;
    }
}
