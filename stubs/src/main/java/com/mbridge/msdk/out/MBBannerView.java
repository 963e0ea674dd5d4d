/* Stand-in for the Mintegral (MBridge) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.standin.ads.PlaceholderAd;

/**
 * A banner (or native block) view of one unit: a filled load puts the placeholder "Ad" block
 * inside it; the impression is logged once it is attached to a window, a click is reported.
 */
public class MBBannerView extends FrameLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (!PlaceholderAd.canFill(ids.getUnitId())) {
                listener.onLoadFailed(ids, "no fill");
                return;
            }
            removeAllViews();
            View ad = PlaceholderAd.bannerView(getContext());
            ad.setOnClickListener(v -> { if (listener != null) listener.onClick(ids); });
            addView(ad);
            listener.onLoadSuccessed(ids);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && getChildCount() > 0) {
            listener.onLogImpression(ids);
        }
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
