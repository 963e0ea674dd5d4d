/* Stand-in for the TopOn (AnyThink) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.standin.ads.PlaceholderAd;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerExListener listener;
    private boolean ready;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlaceholderAd.post(() -> {
            if (PlaceholderAd.canFill(placementId)) {
                ready = true;
                removeAllViews();
                android.view.View view = PlaceholderAd.bannerView(getContext());
                view.setOnClickListener(v -> listener.onBannerClicked(new ATAdInfo()));
                addView(view);
                listener.onBannerLoaded();
            } else {
                listener.onBannerFailed(new AdError("4001", "no fill"));
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(ready);
    }

    public void destroy() {
        ready = false;
        removeAllViews();
    }
}
