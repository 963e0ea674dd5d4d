/* Stand-in for the Google Mobile Ads SDK (AdMob): no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.standin.ads.PlaceholderAd;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        PlaceholderAd.post(() -> {
            if (adListener == null) {
                return;
            }
            if (PlaceholderAd.canFill(adUnitId)) {
                responseInfo = new ResponseInfo();
                removeAllViews();
                android.view.View view = PlaceholderAd.bannerView(getContext());
                view.setOnClickListener(v -> {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                });
                addView(view);
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}
