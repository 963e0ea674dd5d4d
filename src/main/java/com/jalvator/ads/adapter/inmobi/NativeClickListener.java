/*
 * Click handler that hands a view click to the InMobi native ad, which reports the click and opens
 * its landing page.
 */
package com.jalvator.ads.adapter.inmobi;

import android.view.View;

import com.inmobi.ads.InMobiNative;

public final class NativeClickListener implements View.OnClickListener {
    private final InMobiNative nativeAd;

    public final void onClick(View view) {
        this.nativeAd.reportAdClickAndOpenLandingPage();
    }

    public NativeClickListener(InMobiNative nativeAd) {
        this.nativeAd = nativeAd;
    }
}
