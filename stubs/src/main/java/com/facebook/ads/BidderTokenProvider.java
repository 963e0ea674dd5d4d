/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

import android.content.Context;

/** The token names this app's package; there is no bidding server behind it here. */
public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return context == null ? null : "standin-" + context.getPackageName();
    }
}
