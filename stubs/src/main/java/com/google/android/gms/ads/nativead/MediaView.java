/* Stand-in for the Google Mobile Ads SDK (AdMob): no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.standin.ads.PlaceholderAd;

/** Shows the placeholder media block. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
        addView(PlaceholderAd.bannerView(context));
    }
}
