/* Stand-in for the ironSource SDK (demand-only mode): no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    API,
    INTERNAL;

    public void error(String message) {
        Log.e("IronSource", name() + ": " + message);
    }
}
