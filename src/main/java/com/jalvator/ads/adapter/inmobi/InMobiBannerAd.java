/*
 * Wraps an InMobiBanner as a banner for the ad layer, with two load paths that both run on the
 * main thread. loadAd builds a new banner from the placement id and attaches an inline listener.
 * loadBidAd takes the banner already fetched during bidding from the BidInfo and loads it through
 * its preload manager with an InMobiBannerListener. Either listener stores the AdMetaInfo on
 * success, and showAd later uses that stored metadata to report impression and revenue. destroy
 * releases the SDK banner and drops the bid listener.
 */
package com.jalvator.ads.adapter.inmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.MainThreadPoster;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optActualAd.impl.AdLoadListener;
import com.jalvator.ads.optActualAd.impl.AdsBanner;

import java.util.Map;

public class InMobiBannerAd extends AdsBanner<InMobiBanner> {
    private InMobiBanner banner;
    /**
     * Main-looper handler, so the view creation in loadAd runs on the UI thread whatever thread
     * calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Kept as a field so the bid listener stays referenced while the ad loads
    private BannerAdEventListener listener;
    /**
     * Set by whichever listener sees a successful load, and package-private so
     * InMobiBannerListener can write it. While it is null, showAd reports no impression or
     * revenue.
     */
    AdMetaInfo metaInfo;

    public InMobiBannerAd(AdLoadListener adLoadListener) {
        super(adLoadListener);
    }

    /**
     * Destroys the SDK banner when one exists and clears the bid listener reference.
     */
    @Override
    public void destroy() {
        if (this.banner != null) {
            this.banner.destroy();
        }

        this.listener = null;
    }

    /**
     * The steps inside the posted task run in order: size and animation are set and the listener
     * is attached before load(), so the listener is in place for every load callback.
     */
    @Override
    public void loadAd(final String placementId, final int adSize, Map<String, Object> params) {
        this.handler.post(new Runnable() {
            public void run() {
                Context context = SdkConfig.getInstance().getContext();
                // The placement id string goes through AdUtil.parseLongOrZero because the
                // InMobiBanner constructor takes a long id.
                InMobiBannerAd.this.banner = new InMobiBanner(context, AdUtil.parseLongOrZero(placementId));
                InMobiBannerAd.this.applyBannerSize(context, adSize, banner);
                InMobiBannerAd.this.banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
                InMobiBannerAd.this.banner.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdClicked(@NonNull Object val, @NonNull Map map) {
                        InMobiBanner inMobiBanner = (InMobiBanner) val;
                        AdLog.d("m", "onAdClicked");
                        InMobiBannerAd.this.notifyAdClicked();
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull Object val, @NonNull AdMetaInfo info) {
                        InMobiBanner inMobiBanner = (InMobiBanner) val;
                        AdLog.d("m", "onAdLoadSucceeded with bid " + info.getBid());
                        metaInfo = info;
                        InMobiBannerAd.this.notifyAdLoaded();
                    }

                    /**
                     * Notifies the native app that user's action on an InMobi ad
                     * has resulted in the ad or landing page being closed thereby returning
                     * the user to the native app.
                     *
                     * @param inMobiBanner reference to the ad.
                     */
                    @Override
                    public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
                        AdLog.d("m", "onAdDismissed");
                        InMobiBannerAd.this.notifyAdClosed();
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
                        AdLog.d("m", "onAdDisplayed");
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull Object val, @NonNull InMobiAdRequestStatus status) {
                        InMobiBanner inMobiBanner = (InMobiBanner) val;
                        AdLog.d("m", "Banner ad failed to load with error: " + status.getMessage());
                        // The status code is passed as its enum ordinal, so the reported number
                        // follows the declaration order of that SDK enum.
                        InMobiBannerAd.this.notifyAdLoadFailed(-1001, status.getStatusCode().ordinal(), status.getMessage());

                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiBanner inMobiBanner, @NonNull Map<Object, Object> map) {
                        AdLog.d("m", "onRewardsUnlocked");
                    }

                    @Override
                    public void onUserLeftApplication(@NonNull InMobiBanner inMobiBanner) {
                        AdLog.d("m", "onUserLeftApplication");
                    }
                });
                InMobiBannerAd.this.banner.load();
            }
        });
    }

    /**
     * Needs the bidAd extra put there by BannerBidFetchListener. The instanceof test also rejects
     * null, so a missing or wrong-typed extra fails at once with -2008 instead of posting work.
     */
    @Override
    public void loadBidAd(final String placementId, final int adSize, BidInfo bidInfo) {
        if (bidInfo.getExtra("bidAd") != null && bidInfo.getExtra("bidAd") instanceof InMobiBanner) {
            MainThreadPoster.post(new Runnable() {
                public void run() {
                    Context context = SdkConfig.getInstance().getContext();
                    banner = (InMobiBanner) bidInfo.getExtra("bidAd");
                    applyBannerSize(context, adSize, banner);
                    banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
                    listener = new InMobiBannerListener(InMobiBannerAd.this);
                    banner.setListener((BannerAdEventListener) listener);
                    // Completes the ad fetched during bidding through its preload manager, whereas
                    // loadAd calls load() on a newly built banner.
                    banner.getPreloadManager().load();
                }
            });
        } else {
            notifyAdLoadFailed(-2008, -1, "inmobi load with bid error, load failed");
        }
    }

    // 1001 selects the 320x50 banner, anything else the 300x250 one (sizes in dp)
    private void applyBannerSize(Context context, int adSize, InMobiBanner banner) {
        int width;
        int height;
        if (adSize == 1001) {
            width = 320;
            height = 50;
        } else {
            width = 300;
            height = 250;
        }

        // Converts dp to pixels with the screen density and rounds. For example, at density 2.625
        // the 320x50 banner becomes 840x131, since 131.25 rounds down.
        int adWidth = Math.round(width * context.getResources().getDisplayMetrics().density);
        int adHeight = Math.round(height * context.getResources().getDisplayMetrics().density);
        banner.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
    }


    /**
     * Returns false and touches nothing when no banner exists yet. Otherwise it clears the
     * container first so only this banner is shown, then reports shown. Impression and revenue are
     * reported only if a load success stored metaInfo.
     */
    @Override
    public boolean showAd(ViewGroup bannerContainer) {
        if (banner != null) {
            bannerContainer.removeAllViews();
            bannerContainer.addView(banner);
            notifyAdShown();
            if (metaInfo != null) {
                AdInfo adInfo = AdUtil.createBidInfo(metaInfo, 1);
                notifyAdImpression(adInfo);
                notifyAdRevenue(adInfo);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }
}
