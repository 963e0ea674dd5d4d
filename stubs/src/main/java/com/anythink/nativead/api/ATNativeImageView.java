/* Stand-in for the TopOn (AnyThink) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.ImageView;

/** Keeps the image URL; nothing is downloaded. */
public class ATNativeImageView extends ImageView {
    private String url;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }
}
