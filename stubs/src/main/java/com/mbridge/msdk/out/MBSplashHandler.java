/* Stand-in for the Mintegral (MBridge) SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.mbridge.msdk.out;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.standin.ads.PlaceholderAd;

/**
 * A splash (app-open) ad of one unit: preloaded, then shown inside the container the app gives;
 * the placeholder's close button dismisses it. An empty unit id gets no fill.
 */
public class MBSplashHandler {
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private String loadedToken;
    private boolean ready;

    public MBSplashHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setLoadTimeOut(long seconds) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void setLogoView(View logo, int width, int height) {
    }

    public void preLoad() {
        preLoadByToken("");
    }

    public void preLoadByToken(String token) {
        PlaceholderAd.post(() -> {
            ready = PlaceholderAd.canFill(ids.getUnitId());
            loadedToken = token;
            if (loadListener == null) {
                return;
            }
            if (ready) {
                loadListener.onLoadSuccessed(ids, 1);
            } else {
                loadListener.onLoadFailed(ids, "no fill", 1);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isReady(String token) {
        return ready && TextUtils.equals(token, loadedToken);
    }

    public void show(ViewGroup container) {
        show(container, loadedToken);
    }

    public void show(ViewGroup container, String token) {
        if (!isReady(token)) {
            if (showListener != null) {
                showListener.onShowFailed(ids, "not ready");
            }
            return;
        }
        ready = false;
        MBSplashShowListener listener = showListener;
        PlaceholderAd.showIn(container,
                () -> { if (listener != null) listener.onShowSuccessed(ids); },
                () -> { if (listener != null) listener.onAdClicked(ids); },
                () -> { if (listener != null) listener.onDismiss(ids, 1); });
    }

    public void onDestroy() {
        loadListener = null;
        showListener = null;
        ready = false;
    }
}
