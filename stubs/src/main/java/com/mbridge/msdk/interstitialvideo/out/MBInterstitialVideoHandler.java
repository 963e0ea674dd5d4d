/* Stand-in for the Mintegral (MBridge) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.standin.ads.PlaceholderAd;

/** A rewarded interstitial video of one unit; an empty unit id gets no fill. */
public class MBInterstitialVideoHandler {
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(ids.getUnitId());
    }

    /**
     * Covers the app's resumed activity with the placeholder; its close button ends the video
     * as watched to the end.
     */
    public void show() {
        InterstitialVideoListener l = listener;
        if (l == null) {
            return;
        }
        boolean shown = PlaceholderAd.showFullScreen(PlaceholderAd.currentActivity(),
                () -> l.onAdShow(ids),
                () -> l.onVideoAdClicked(ids),
                () -> {
                    l.onVideoComplete(ids);
                    l.onAdClose(ids, new RewardInfo(true, 0));
                });
        if (!shown) {
            l.onShowFail(ids, "no activity to show over");
        }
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
