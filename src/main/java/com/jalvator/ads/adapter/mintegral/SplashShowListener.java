/*
 * Forwards splash show events to SplashAdapter. Show success becomes shown then impression,
 * failure becomes a -4002 show failure, and a click becomes clicked. Dismissal hides the container
 * and then reports closed, while zoom-out finish only hides it. Tick and zoom-out start send
 * nothing to the adapter.
 */
package com.jalvator.ads.adapter.mintegral;

import android.view.View;

import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.admanager.log.AdLog;

class SplashShowListener implements MBSplashShowListener {
    final SplashAdapter adapter;

    SplashShowListener(SplashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onShowSuccessed(MBridgeIds ids) {
        AdLog.d("n", "onShowSuccessed");

        adapter.notifyAdShown();
        adapter.notifyAdImpression();
    }

    @Override
    public void onShowFailed(MBridgeIds ids, String msg) {
        AdLog.e("n", "onShowFailed" + msg);
        // For example, msg "timeout" gives "n | msg : timeout".
        String errMsg = "n" + " | msg : " + msg;
        adapter.notifyAdShowFailed(-4002, 0, errMsg);
    }

    @Override
    public void onDismiss(MBridgeIds ids, int dismissType) {
        AdLog.d("n", "onDismiss" + dismissType);

        // The container is null when showAd never found or built one, so the hide is skipped, but
        // closed is still reported.
        if (null != adapter.splashContainer) {
            adapter.splashContainer.setVisibility(View.GONE);
        }

        adapter.notifyAdClosed();
    }

    @Override
    public void onAdTick(MBridgeIds ids, long millisLeft) {
        AdLog.d("n", "onAdTick" + millisLeft);
    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds ids) {

    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds ids) {
        // Only hides the container; no closed notification is sent from this callback.
        adapter.splashContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(MBridgeIds ids) {
        AdLog.d("n", "onAdClicked");

        adapter.notifyAdClicked();
    }
}
