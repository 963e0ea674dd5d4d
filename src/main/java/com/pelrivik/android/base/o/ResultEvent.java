package com.pelrivik.android.base.o;

/**
 * The result of a check posted on the RxBus: its type (2 the Wi-Fi safety scan), the text of the
 * highest-priority risk found (0 for none) and whether the network is protected.
 */
public class ResultEvent {
    public final int type;
    public final int resId;
    public final boolean isProtect;

    public ResultEvent(int type, int resId, boolean isProtect) {
        this.type = type;
        this.resId = resId;
        this.isProtect = isProtect;
    }
}
