package com.jalvator.ads.optAdApi.e;

import com.jalvator.ads.optAdApi.bean.AdConfig;
import com.jalvator.ads.optAdApi.bean.AdData;
import com.jalvator.ads.optAdApi.bean.OptStatus;

/**
 * Load-stage callbacks: onStart, then onLoaded on success or onError with a status.
 */
public interface AdEventListener {
    /**
     * 开始加载广告
     */
    void onStart();

    /**
     * Receives the loaded ad's data; no status or config comes with it.
     */
    void onLoaded(AdData adData);

    /**
     * 广告加载失败
     *
     * @param status   错误状态码
     * @param adData   广告内容
     * @param adConfig 广告配置
     */
    void onError(OptStatus status, AdData adData, AdConfig adConfig);
}
