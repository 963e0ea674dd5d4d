/*
 * Loads and shows a TopOn interstitial, forwarding SDK events to the notify methods of
 * InterstitialAdImpl. The ATInterstitial and its listener are created on the first loadAd and
 * reused for later loads, so the placement id of that first call stays in effect. destroy drops
 * the instance, and the next load then builds a new one.
 */
package com.jalvator.ads.adapter.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdImpl;

import java.util.Map;

public class TopOnInterstitialAd extends InterstitialAdImpl<ATInterstitial> {

    private final String logTag = TopOnInterstitialAd.class.getSimpleName();

    private ATInterstitial interstitialAd;

    public TopOnInterstitialAd(AdLoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public void loadAd(String placementId, Map<String, Object> customParams) {
        Context context = SdkConfig.getInstance().getContext();

        // Only the first call, or the first after destroy, builds the SDK object; later calls
        // ignore a different placementId.
        if(null == interstitialAd){

            interstitialAd = new ATInterstitial(context, placementId);
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // The ecpm from the top ad's status is set before notifyAdLoaded so load
                    // listeners see it.
                    if(null != interstitialAd){
                        ATAdStatusInfo statusInfo = interstitialAd.checkAdStatus();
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
                public void onInterstitialAdLoadFail(AdError adError) {
                    // The code falls back to -100 for a null error or a non-numeric code. For
                    // example, "2001" becomes 2001 and "abc" becomes -100.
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
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    notifyAdClicked();
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    notifyAdShown();
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    notifyAdClosed();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // A video playback error is reported as a show failure: -4002 with the SDK's
                    // description. Load failures use -1001 with a fixed message instead.
                    String des = "";
                    String errorCode = "-100";
                    if(adError != null){
                        des = adError.getDesc();
                        errorCode = adError.getCode();
                    }

                    int errCode = -100;
                    try {
                        errCode = Integer.parseInt(errorCode);
                    } catch (Exception e) {

                    }
                    notifyAdShowFailed(-4002, errCode, des);
                }
            });
        }

        // Every call starts a load, including on a reused instance.
        interstitialAd.load();
    }

    @Override
    public void loadBidAd(String adUnitId, BidInfo bidInfo) {

    }

    @Override
    public boolean showAd(@androidx.annotation.Nullable Activity activity) {

        // Showing requires a ready ad; false leaves the ad untouched.
        if(null != interstitialAd && interstitialAd.isAdReady()){
            interstitialAd.show(activity);

            return true;
        }

        return false;
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public void destroy() {
        // This only drops the reference; the SDK object is not released here.
        interstitialAd = null;
    }
}
