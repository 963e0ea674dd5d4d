/*
 * Loads a TopOn banner sized to the screen width and adds it to a parent view on request. loadAd
 * computes the height from a per-size aspect ratio, then creates the ATBannerView and stores it in
 * bannerView before loading, so the loaded callback can read its ecpm. showAd posts the attach to
 * the main thread, and destroy releases the SDK view.
 */
package com.jalvator.ads.adapter.topon;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;

import java.util.Map;

public class TopOnBannerAd extends AdsBanner<ATBannerView> {

    private final String logTag = TopOnBannerAd.class.getSimpleName();

    private ATBannerView bannerView;
    /**
     * Height in pixels, computed by loadAd and reused by showAd so the shown banner keeps its
     * loaded size; it is 0 until the first load.
     */
    private int bannerHeight;

    public TopOnBannerAd(AdLoadListener loadListener) {
        super(loadListener);
        bannerHeight = 0;
    }

    @Override
    public void loadAd(String placementId, int size, Map<String, Object> customParams) {
        final Context context = SdkConfig.getInstance().getContext();
        // width to height ratio: 1.2 for size 1002 (300x250), 6.4 otherwise (320x50)
        float bannerWidth = 6.4f;
        if(size == 1002){
            bannerWidth = 1.2f;
        }

        int width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, on a screen 1080 px wide, size 1002 gives 1080/1.2 = 900 px. Any other size
        // gives 1080/6.4 = 168.75, which the cast truncates to 168.
        bannerHeight = (int)(width/bannerWidth);


        ATBannerView banner = new ATBannerView(context);
        banner.setPlacementId(placementId);
        banner.setLayoutParams(new FrameLayout.LayoutParams(width, bannerHeight));
        banner.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                // bannerView is set just before loadAd, so the callback can read the loaded ad's
                // ecpm before notifyAdLoaded.
                if(null != bannerView){
                    ATAdStatusInfo statusInfo = bannerView.checkAdStatus();
                    if(statusInfo != null){
                        ATAdInfo info = statusInfo.getATTopAdInfo();
                        if (info != null) {
                            setEcpm(info.getEcpm());
                        }
                    }
                }

                notifyAdLoaded();
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // The code falls back to -100 for a null error or a non-numeric code.
                String errorCode = "-100";
                if(adError != null){
                    errorCode = adError.getCode();
                    AdLog.e(logTag, "failedToReceiveAd = errorCode:"+errorCode);
                }

                int errCode = -100;
                try {
                    errCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                }
                notifyAdLoadFailed(-1001, errCode, "failedToReceiveAd");
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                notifyAdClicked();
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                notifyAdClosed();
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }

            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean success) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });

        bannerView = banner;
        banner.loadAd();
    }

    @Override
    public boolean showAd(ViewGroup parent) {
        if(null != bannerView){
            // The view is added on the main thread and notifyAdShown fires right after adding;
            // a bannerView destroyed meanwhile is not added, and one shown before is moved here.
            MainThreadPoster.post(()->{
                if(null == bannerView){
                    return;
                }
                // A view can have only one parent, so it is detached from any earlier parent
                // first.
                if(bannerView.getParent() instanceof ViewGroup){
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                // The width fills the parent and the height stays at bannerHeight.
                parent.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                notifyAdShown();
            });
            // true means the attach was scheduled. A banner destroyed before the post runs is
            // never added, even though true was returned.
            return true;
        }


        return false;
    }

    @Override
    public void loadBidAd(String placementId, int size, BidInfo bidInfo) {

    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void destroy() {
        if(null != bannerView){
            // The SDK view is released, and the field is nulled so that any show already posted
            // exits early.
            bannerView.destroy();
            bannerView = null;
        }
    }
}
