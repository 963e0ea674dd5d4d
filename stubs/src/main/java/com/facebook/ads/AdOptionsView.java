/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The ad-choices badge: the word "Ad". */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout layout) {
        super(context);
        setText("Ad");
    }
}
