/* Stand-in for the Mintegral (MBridge) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.standin.ads.PlaceholderAd;

/** A rewarded interstitial video of one unit; an empty unit id gets no fill. */
public class MBBidInterstitialVideoHandler {
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(ids.getUnitId());
    }

    /** Loads the ad a bid won; a bid without a token has nothing to load. */
    public void loadFromBid(String token) {
        load(token);
    }

    private void load(String source) {
        PlaceholderAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (PlaceholderAd.canFill(ids.getUnitId()) && !TextUtils.isEmpty(source)) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            } else {
                listener.onVideoLoadFail(ids, "no fill");
            }
        });
    }
}
