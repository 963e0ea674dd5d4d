/* Stand-in for the TopOn (AnyThink) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.standin.ads.PlaceholderAd;

/** A placeholder native ad: title "Ad", a coloured media block, no icon or logo image. */
public class NativeAd {
    private final Context context;
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;

    NativeAd(Context context) {
        this.context = context;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public ATAdInfo getAdInfo() {
        return new ATAdInfo();
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return new IATThirdPartyMaterial() {
            @Override
            public String getTitle() {
                return "Ad";
            }

            @Override
            public String getDescriptionText() {
                return "Placeholder ad";
            }

            @Override
            public View getAdIconView() {
                return null;
            }

            @Override
            public String getIconImageUrl() {
                return null;
            }

            @Override
            public String getCallToActionText() {
                return "Open";
            }

            @Override
            public View getAdMediaView(Object... params) {
                return PlaceholderAd.bannerView(context);
            }

            @Override
            public String getMainImageUrl() {
                return null;
            }

            @Override
            public String getAdChoiceIconUrl() {
                return null;
            }

            @Override
            public Bitmap getAdLogo() {
                return null;
            }
        };
    }

    public void setNativeEventListener(ATNativeEventExListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void renderAdContainer(ATNativeAdView container, View selfRenderView) {
    }

    /** Registers the click views; the impression is reported once the views are prepared. */
    public void prepare(final ATNativeAdView container, ATNativePrepareInfo info) {
        if (info.getClickViewList() != null) {
            for (View view : info.getClickViewList()) {
                view.setOnClickListener(v -> {
                    if (eventListener != null) {
                        eventListener.onAdClicked(container, getAdInfo());
                    }
                });
            }
        }
        PlaceholderAd.post(() -> {
            if (!destroyed && eventListener != null) {
                eventListener.onAdImpressed(container, getAdInfo());
            }
        });
    }

    public void destory() {
        destroyed = true;
    }
}
