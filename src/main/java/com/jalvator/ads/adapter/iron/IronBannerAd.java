/*
 * Loads and shows an ironSource banner through the SDK's regular banner calls instead of the
 * per-id listener maps. loadAd needs a current Activity, picks a size from the integer code,
 * attaches a listener that maps SDK events onto the base class's notify methods, and stores the
 * layout. showAd later moves that layout into the caller's container, and destroy hands it back to
 * the SDK. Bidding loads do nothing.
 */
package com.jalvator.ads.adapter.iron;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;

import java.util.Map;

public class IronBannerAd extends AdsBanner<IronSourceBannerLayout> {
    /**
     * log tag
     */
    private final String TAG = IronBannerAd.class.getSimpleName();

    public IronBannerAd(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    /**
     * Set by every loadAd that finds an Activity, before the load completes. showAd treats any
     * non-null value as showable, even before the loaded callback arrives.
     */
    private IronSourceBannerLayout bannerLayout;

    @Override
    public void destroy() {
        // Does nothing when no load got far enough to create a layout.
        if (bannerLayout != null) {
            IronSource.destroyBanner(bannerLayout);
        }
    }

    @Override
    public void loadBidAd(String adId, int bannerSize, BidInfo bidInfo) {

    }

    @Override
    public void loadAd(String adId, int bannerSize, Map<String, Object> extra) {
        // Without a current Activity the load fails at once with the context error, and the SDK is
        // never called.
        Activity activity = SdkConfig.getInstance().getCurrentActivity();
        if (activity != null) {
            IronSourceBannerLayout mBanner;
            // Size code 1002 gives RECTANGLE. 1001 and every other code, including 0 or negative
            // values, give BANNER.
            if (bannerSize == 1001) {
                mBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
            }else if (bannerSize == 1002) {
                mBanner = IronSource.createBanner(activity, ISBannerSize.RECTANGLE);
            } else {
                // 默认大小
                mBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
            }
            mBanner.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    mBanner.setVisibility(View.VISIBLE);
                    notifyAdLoaded();
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError error) {
                    AdLog.e(TAG, "onBannerAdLoadFailed:" + error.getErrorCode() + " && msg=" + error.getErrorMessage());
                    // Load failures report -1001, with the SDK's own error code and message passed
                    // as the second and third values.
                    notifyAdLoadFailed(-1001, error.getErrorCode(), error.getErrorMessage());
                }

                @Override
                public void onBannerAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onBannerAdScreenPresented() {
                    // A screen presentation counts as both a show and an impression, so each one
                    // raises two notifications.
                    notifyAdShown();
                    notifyAdImpression();
                }

                @Override
                public void onBannerAdScreenDismissed() {
                    notifyAdClosed();
                }

                // Leaving the application is not reported onward.
                @Override
                public void onBannerAdLeftApplication() {

                }
            });
            // Stored before loadBanner, so destroy can release the layout while the load is still
            // in flight.
            bannerLayout = mBanner;
            IronSource.loadBanner(mBanner);

        } else {
            notifyAdLoadFailed(OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getCode(), -1,
                    OptAdErrorEnum.ERROR_LOAD_CONTEXT_MUST_ACTIVITY.getMsg());
        }
    }

    @Override
    public String getMediationAdapterClassName() {
        return null;
    }

    @Override
    public boolean showAd(ViewGroup viewGroup) {
        // Returns false when no load has created a layout yet.
        if (bannerLayout != null){
            // Clears the container first so the banner becomes its only child.
            viewGroup.removeAllViews();
            viewGroup.addView(bannerLayout);
            return true;
        }
        return false;
    }
}
