/* Stand-in for the Mintegral (MBridge) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.mbridge.msdk;

/** States of the "leave the video early?" prompt of a rewarded interstitial. */
public final class MBridgeConstans {
    public static final int IVREWARDALERT_STATUS_NOTSHOWN = 0;
    public static final int IVREWARDALERT_STATUS_CLICKCONTINUE = 1;
    public static final int IVREWARDALERT_STATUS_CLICKCANCEL = 2;

    private MBridgeConstans() {
    }
}
