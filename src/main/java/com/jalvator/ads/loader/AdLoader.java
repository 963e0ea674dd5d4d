package com.jalvator.ads.loader;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.limit.CloudSmithHelper;
import com.jalvator.ads.admanager.limit.FailLoadLimit;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.AdLoadHelper;
import com.jalvator.ads.base.listener.CacheParams;
import com.jalvator.ads.cache.bean.CacheBean;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.mainthread.model.AdInfo;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.e.AdEventListener;
import com.jalvator.ads.optAdApi.e.AdStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps one placement filled: runs its waterfall (the CloudSmith choice of instances, after
 * bidding) one instance at a time until one loads, keeps the loaded ad where the placement shows
 * it from, and while auto loading loads again once that ad is shown and closed.
 */
public abstract class AdLoader {
    private static final String TAG = "AdLoader";

    protected final String placementId;
    private final List<AdEventListener> listeners = new ArrayList<>();
    private boolean loading;
    private boolean autoLoading;
    private boolean autoShow;

    protected AdLoader(String placementId) {
        this.placementId = placementId;
    }

    /** Makes the cache entry that loads the instance. */
    protected abstract CacheBean<?> createBean(Context context, OptAdInfoInner adInfo, UUID uuid, CacheParams params);

    /** Keeps a loaded entry where the placement shows it from. */
    protected abstract void store(CacheBean<?> bean);

    /** The entry the placement would show now, or null. */
    protected abstract CacheBean<?> stored();

    protected abstract void remove(CacheBean<?> bean);

    /** Shows the loaded entry over the activity, for a load that asked to show at once. */
    protected void showLoaded(Activity activity, CacheBean<?> bean) {
    }

    public boolean isReady() {
        CacheBean<?> bean = stored();
        return bean != null && bean.getAd() != null && bean.getAd().isLoaded() && !bean.getAd().isExpired();
    }

    public boolean isAutoLoading() {
        return autoLoading;
    }

    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;
    }

    public void stopAutoLoading() {
        autoLoading = false;
    }

    public void load(boolean autoShow, AdEventListener listener) {
        autoLoading = true;
        this.autoShow = autoShow;
        if (listener != null) {
            listener.onStart();
        }
        if (isReady()) {
            if (listener != null) {
                AdData adData = stored().getAd().getAdData();
                listener.onLoaded(adData);
                if (listener instanceof AdStatusListener) {
                    ((AdStatusListener) listener).onComplete(OptStatus.STATUS_SUCCESS, adData, null);
                }
            }
            if (autoShow) {
                this.autoShow = false;
                Activity activity = SdkConfig.getInstance().getCurrentActivity();
                if (activity != null) {
                    showLoaded(activity, stored());
                }
            }
            return;
        }
        synchronized (listeners) {
            if (listener != null) {
                listeners.add(listener);
            }
            if (loading) {
                return;
            }
            loading = true;
        }
        final Context context = SdkConfig.getInstance().getContext();
        final ControllerData ctrl = AdConfigManager.getInstance().getControllerData(context, placementId);
        if (ctrl == null) {
            finish(null, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg());
            return;
        }
        final UUID uuid = UUID.randomUUID();
        AdLoadHelper.loadAds(context, ctrl, ads ->
                AdLoadHelper.directBid(context, ctrl, new ArrayList<>(ads), bidded ->
                        loadNext(context, bidded, 0, uuid, 0, "no ad")));
    }

    private void loadNext(final Context context, final List<OptAdInfoInner> ads, final int index, final UUID uuid,
                          int lastCode, String lastMsg) {
        if (index >= ads.size()) {
            finish(null, lastCode != 0 ? lastCode : OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), lastMsg);
            return;
        }
        final OptAdInfoInner adInfo = ads.get(index);
        AdLoadHelper.onLoadStart(placementId, adInfo);
        BeanParams params = new BeanParams(context, ads, index, uuid);
        params.bean = createBean(context, adInfo, uuid, params);
        params.bean.load(null);
    }

    /** Follows one instance's cache entry through its load and show. */
    private class BeanParams implements CacheParams {
        final Context context;
        final List<OptAdInfoInner> ads;
        final int index;
        final UUID uuid;
        final OptAdInfoInner adInfo;
        CacheBean<?> bean;

        BeanParams(Context context, List<OptAdInfoInner> ads, int index, UUID uuid) {
            this.context = context;
            this.ads = ads;
            this.index = index;
            this.uuid = uuid;
            this.adInfo = ads.get(index);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadSuccess(int adType, String placementId, OptAdInfoInner info, ActualAd actualAd) {
            AdLoadHelper.onLoadSuccess(adInfo, uuid);
            store(bean);
            finish(bean, 0, null);
        }

        @Override
        public void onLoadFailed(int adType, int errorCode, int thirdCode, String errorMsg, String placementId) {
            AdLog.d(TAG, placementId + " instance " + adInfo.getInstanceId() + " failed: " + errorMsg);
            FailLoadLimit.recordFailure(context, adInfo.getInstanceId(), 1);
            CloudSmithHelper.notifyLoadResult(context, adInfo.getInstanceId(), uuid, false);
            loadNext(context, ads, index + 1, uuid, errorCode, errorMsg);
        }

        @Override
        public void onAdPrepared(OptAdInfoInner info, ActualAd actualAd) {
        }

        @Override
        public void onAdShow(int adType, OptAdInfoInner info, ActualAd actualAd) {
            AdLoadHelper.onAdShown(adInfo, uuid);
        }

        @Override
        public void onShowFailed(int adType, OptAdInfoInner info, ActualAd actualAd, int errorCode, int thirdCode, String errorMsg) {
            dropAndReload(bean, adInfo);
        }

        @Override
        public void onAdClick(int adType, OptAdInfoInner info, ActualAd actualAd) {
        }

        @Override
        public void onAdClose(int adType, OptAdInfoInner info, ActualAd actualAd) {
            dropAndReload(bean, adInfo);
        }

        @Override
        public void onAdReward(OptAdInfoInner info, ActualAd actualAd) {
        }

        @Override
        public void onAdEvent(int adType, OptAdInfoInner info, ActualAd actualAd, int event) {
        }

        @Override
        public void onAdError(AdInfo errorInfo, OptAdInfoInner info, ActualAd actualAd) {
        }
    }

    private void dropAndReload(CacheBean<?> bean, OptAdInfoInner adInfo) {
        remove(bean);
        AdLoadHelper.onAdRemoved(adInfo);
        if (autoLoading) {
            load(false, null);
        }
    }

    private void finish(CacheBean<?> bean, int errorCode, String errorMsg) {
        List<AdEventListener> waiting;
        synchronized (listeners) {
            loading = false;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        AdData adData = bean != null && bean.getAd() != null ? bean.getAd().getAdData() : null;
        for (AdEventListener listener : waiting) {
            if (bean != null) {
                listener.onLoaded(adData);
                if (listener instanceof AdStatusListener) {
                    ((AdStatusListener) listener).onComplete(OptStatus.STATUS_SUCCESS, adData, null);
                }
            } else {
                AdConfig error = new AdConfig(errorCode, 0, errorMsg);
                listener.onError(OptStatus.STATUS_FAILED, null, error);
                if (listener instanceof AdStatusListener) {
                    ((AdStatusListener) listener).onComplete(OptStatus.STATUS_FAILED, null, error);
                }
            }
        }
        if (bean != null && autoShow) {
            autoShow = false;
            Activity activity = SdkConfig.getInstance().getCurrentActivity();
            if (activity != null) {
                showLoaded(activity, bean);
            }
        }
    }

    public void release() {
        autoLoading = false;
        CacheBean<?> bean = stored();
        if (bean != null) {
            remove(bean);
            if (bean.getAd() != null) {
                bean.getAd().destroy();
            }
        }
    }

    public void destroy() {
        release();
    }
}
