/* Stand-in for the Pangle (PAG) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.standin.ads.PlaceholderAd;

public class PAGNativeAdData {
    private final Context context;
    private View mediaView;

    PAGNativeAdData(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Placeholder ad";
    }

    public String getButtonText() {
        return "Open";
    }

    public View getMediaView() {
        if (mediaView == null) {
            mediaView = PlaceholderAd.bannerView(context);
            mediaView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        }
        return mediaView;
    }

    /** The placeholder has no icon image. */
    public PAGImageItem getIcon() {
        return null;
    }

    public View getAdLogoView() {
        TextView logo = new TextView(context);
        logo.setText("Ad");
        return logo;
    }
}
