/*
 * Loads a TopOn splash ad as an app-open ad and shows it inside the current activity. loadAd
 * creates the ATSplashAd and stores it in splashAd before loading, so the load callback can read
 * the top ad's ecpm. showAd picks a container, either a view named by an intent extra or a new
 * FrameLayout added to the activity's root layout, and posts the SDK's show call to the main
 * thread. Dismissal hides that container and notifies close; destroy hides it and drops the ad.
 */
package com.jalvator.ads.adapter.topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsAppOpen;

import java.util.Map;

public class TopOnAppOpenAd extends AdsAppOpen<ATSplashAd> {

    private final String logTag = TopOnAppOpenAd.class.getSimpleName();

    /**
     * loadAd sets this and destroy clears it. The posted show reads it again, so a destroy that
     * happens before the post runs skips the show.
     */
    private ATSplashAd splashAd;
    /**
     * The container used by the last showAd; it is hidden on dismiss and on destroy.
     */
    private ViewGroup splashContainer;

    public TopOnAppOpenAd(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadBidAd(int orientation, String placementId, BidInfo bidInfo) {

    }

    @Override
    public void loadAd(final int orientation, String placementId, Map<String, Object> customParam) {

        final Context context = SdkConfig.getInstance().getContext();
        ATSplashAd splashAds = new ATSplashAd(context, placementId, new ATSplashExListener() {
            @Override
            public void onAdLoaded(boolean isTimeOut) {
                // The ecpm comes from the top ad's status and is set before notifyAdLoaded; the
                // timeout flag is ignored.
                if (null != splashAd) {
                    ATAdStatusInfo statusInfo = splashAd.checkAdStatus();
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
            public void onNoAdError(AdError adError) {

                // The code string defaults to "-100". A null error keeps that default, and a
                // non-numeric SDK code falls back to -100 through the caught parse failure. For
                // example, "4001" becomes 4001.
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
            public void onAdShow(ATAdInfo adInfo) {
                notifyAdShown();
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {
                notifyAdClicked();
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo splashAdExtraInfo) {
                if (splashContainer != null) {
                    splashContainer.setVisibility(View.GONE);
                }
                notifyAdClosed();
            }

            @Override
            public void onAdLoadTimeout() {
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo adInfo, boolean success) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        }, 15000, "");

        // splashAd is assigned before loadAd is called, so onAdLoaded can read the ad's status
        // through it.
        splashAd = splashAds;
        splashAds.loadAd();
    }

    @Override
    public boolean showAd(@Nullable Activity activity) {
        // Only a ready ad is shown; otherwise false is returned and no views are changed.
        if(null != splashAd && splashAd.isAdReady()){
            Intent intent = activity.getIntent();
            if(intent == null){
                intent = new Intent();
            }
            // A non-empty extra names an id resource in the activity that will host the ad;
            // without it, a container is built.
            String adID = intent.getStringExtra("mintegral_intent_key_splash_ad_container");
            if(TextUtils.isEmpty(adID)){
                View contentParentView = activity.findViewById(android.R.id.content);
                if(contentParentView == null){
                    return false;
                }
                ViewGroup parent = (ViewGroup)contentParentView;
                int childCount = parent.getChildCount();
                if(childCount <= 0){
                    return false;
                }
                // The first child of android.R.id.content is the activity's root layout. It must
                // be a ViewGroup for this cast, and the new container is added to it.
                ViewGroup realParent = (ViewGroup)parent.getChildAt(0);
                if(realParent == null){
                    return false;
                }

                splashContainer = new FrameLayout(realParent.getContext());
                splashContainer.setVisibility(View.VISIBLE);
                // The container's width matches its parent and its height wraps the ad.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                realParent.addView(splashContainer, lp);
                // The show call is posted to the main thread, so the SDK draws into the container
                // after showAd has returned.
                MainThreadPoster.post(()->{
                    ATSplashAd ad = splashAd;
                    if (ad != null) {
                        ad.show(activity, splashContainer);
                    }
                });

            }else{
                // getIdentifier returns 0 when the app package has no id of that name, so showAd
                // returns false.
                int contentId = activity.getResources().getIdentifier(adID, "id", activity.getPackageName());
                if(contentId <= 0){
                    return false;
                }

                splashContainer = activity.findViewById(contentId);
                if (splashContainer == null) {
                    return false;
                }
                splashContainer.setVisibility(View.VISIBLE);

                MainThreadPoster.post(()->{
                    ATSplashAd ad = splashAd;
                    if (ad != null) {
                        ad.show(activity, splashContainer);
                    }
                });

            }
            // true means the show was scheduled, not that the ad has appeared; onAdShow reports
            // that later.
            return true;
        }

        return false;
    }

    @Override
    public void destroy() {
        // The container is only hidden; it stays attached to the layout.
        if(null != splashContainer){
            splashContainer.setVisibility(View.GONE);
        }
        splashAd = null;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }
}
