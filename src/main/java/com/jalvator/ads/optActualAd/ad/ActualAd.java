package com.jalvator.ads.optActualAd.ad;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.mainthread.callback.AdLoadStateListener;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;
import com.jalvator.ads.optAdApi.f.Destroyable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One ad of one network instance, of one type (1 banner, 2 interstitial, 3 native, 4 rewarded,
 * 5 app-open). Subclasses load it through the network's adapter; this class keeps its state and
 * passes the adapter's events to the state listener (the cache) and the display listener (the
 * screen that shows it).
 */
public abstract class ActualAd implements Destroyable {
    public static final int EVENT_IMPRESSION = 1;
    public static final int EVENT_REVENUE = 2;

    protected final int adType;
    protected final int platformId;
    protected final String adId;
    protected final AdStateListener stateListener;
    protected AdDisplayListener displayListener;

    private long createTime;
    private String sourceId;
    private String placementId;
    private OptAdInfoInner adInfo;
    private long expiredTime;
    private long loadTime;
    private String requestId = "";
    private boolean loaded;
    private String scene;
    private String from;
    private double revenue;
    private Map<String, Object> localParams;

    public ActualAd(int adType, int platformId, String adId, AdStateListener listener) {
        this.adType = adType;
        this.platformId = platformId;
        this.adId = adId;
        this.stateListener = listener;
    }

    /** Ties the ad to the cache entry that holds it. */
    public void setup(long createTime, String sourceId, String placementId, OptAdInfoInner adInfo) {
        this.createTime = createTime;
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.adInfo = adInfo;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /** Starts a load with the given extras; the result comes through the state listener. */
    public void load(Map<String, Object> extra) {
        requestId = UUID.randomUUID().toString();
        loaded = false;
        if (stateListener != null) {
            stateListener.onLoadStart(adType, 0, getAdKey(), this);
        }
        loadAd(extra);
    }

    protected abstract void loadAd(Map<String, Object> localParams);

    public abstract String getMediationAdapterClassName();

    public int getAdType() {
        return adType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getAdKey() {
        return adId;
    }

    public OptAdInfoInner getAdInfo() {
        return adInfo;
    }

    public OptAdInfoInner getPlatformInfo() {
        return adInfo;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Map<String, Object> getLocalParams() {
        return localParams;
    }

    public void setLocalParams(Map<String, Object> localParams) {
        this.localParams = localParams;
    }

    /** The extras for the adapter: the given ones plus this ad's instance. */
    protected Map<String, Object> buildParams(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        map.put("arg_ad_data_info", adInfo);
        map.put("arg_placement_id", placementId);
        return map;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isExpired() {
        return expiredTime > 0 && System.currentTimeMillis() - loadTime > expiredTime;
    }

    /** What listeners learn of this ad; the position is the scene it is shown at. */
    public AdData getAdData() {
        double ecpm = adInfo != null ? adInfo.getRealEcpm() : 0;
        return new AdData(adType, platformId, adId, scene != null ? scene : from, revenue > 0 ? revenue : ecpm);
    }

    protected void prepareShow() {
        displayListener = null;
    }

    private int status() {
        return loaded ? 1 : 0;
    }

    protected void notifyLoaded() {
        loaded = true;
        loadTime = System.currentTimeMillis();
        if (stateListener != null) {
            stateListener.onLoadSuccess(adType, status(), getAdKey(), this);
        }
    }

    protected void notifyReloaded() {
        loadTime = System.currentTimeMillis();
        if (stateListener != null) {
            stateListener.onLoadSuccess(adType, status(), getAdKey(), this);
        }
    }

    protected void notifyLoadError(int errorCode, int thirdCode, String msg) {
        loaded = false;
        if (stateListener != null) {
            stateListener.onLoadFailed(adType, status(), getAdKey(), errorCode, thirdCode, msg, this);
        }
    }

    protected void notifyPrepared() {
        if (stateListener instanceof AdLoadStateListener) {
            ((AdLoadStateListener) stateListener).onAdPrepared(platformId, adId);
        }
    }

    protected void notifyShowError(int errorCode, int thirdCode, String msg) {
        if (displayListener != null) {
            displayListener.onAdShowFailed(getAdData(), new AdConfig(errorCode, thirdCode, msg));
        }
        if (stateListener != null) {
            stateListener.onShowFailed(adType, status(), getAdKey(), errorCode, thirdCode, msg, this);
        }
    }

    /** The ad is on screen. */
    protected void notifyAdShown(AdInfo info) {
        if (displayListener != null) {
            displayListener.onAdShown(getAdData());
        }
        if (stateListener != null) {
            stateListener.onAdShow(adType, status(), getAdKey(), this);
        }
    }

    /** The network counted an impression. */
    protected void notifyAdImpression(AdInfo info) {
        if (stateListener != null) {
            stateListener.onAdEvent(adType, status(), getAdKey(), EVENT_IMPRESSION, this);
        }
    }

    protected void notifyClicked() {
        if (displayListener != null) {
            displayListener.onAdClicked(getAdData());
        }
        if (stateListener != null) {
            stateListener.onAdClick(adType, status(), getAdKey(), this);
        }
    }

    protected void notifyClosed() {
        loaded = false;
        if (displayListener != null) {
            displayListener.onAdClosed(getAdData());
        }
        if (stateListener != null) {
            stateListener.onAdClose(adType, status(), getAdKey(), this);
        }
    }

    protected void notifyRewarded(int rewardVerify) {
        if (stateListener == null) {
            return;
        }
        if (rewardVerify == 1) {
            stateListener.onAdReward(adType, getAdKey(), this);
        } else {
            stateListener.onAdEvent(adType, status(), getAdKey(), rewardVerify, this);
        }
    }

    protected void notifyRevenue(double revenue) {
        this.revenue = revenue;
        if (stateListener != null) {
            stateListener.onAdEvent(adType, status(), getAdKey(), EVENT_REVENUE, this);
        }
    }
}
