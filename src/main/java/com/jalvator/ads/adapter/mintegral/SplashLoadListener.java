/*
 * Reports splash load results to SplashAdapter: success as loaded, and failure with codes -1001
 * and -1 plus a message combining the SDK text and request type; the zoom-out support callback is
 * ignored.
 */
package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.admanager.log.AdLog;

class SplashLoadListener implements MBSplashLoadListener {
    final SplashAdapter adapter;

    SplashLoadListener(SplashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void isSupportZoomOut(MBridgeIds ids, boolean result) {
    }

    @Override
    public void onLoadSuccessed(MBridgeIds ids, int reqType) {
        AdLog.d("n", "onLoadSuccessed" + reqType);

        adapter.notifyAdLoaded();
    }

    @Override
    public void onLoadFailed(MBridgeIds ids, String msg, int reqType) {
        AdLog.d("n", "onLoadFailed" + " " + msg + " " + reqType);
        // For example, msg "no fill" with reqType 1 gives "msg : no fill | reqType : 1".
        adapter.notifyAdLoadFailed(-1001, -1, "msg : " + msg + " | reqType : " + reqType);
    }
}
