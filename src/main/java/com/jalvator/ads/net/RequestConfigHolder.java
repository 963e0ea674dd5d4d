package com.jalvator.ads.net;

import android.text.TextUtils;

import com.jalvator.ads.common.config.RequestConfig;
import com.jalvator.ads.common.util.ChannelProvider;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optAdApi.config.AppConfig;

/**
 * Holds the latest request config. It is null until updateRequestConfig runs.
 */
public class RequestConfigHolder {
    private static volatile RequestConfigHolder instance;
    private RequestConfig requestConfig;

    private RequestConfigHolder() {

    }

    public static RequestConfigHolder getInstance() {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                if (instance == null) {
                    instance = new RequestConfigHolder();
                }
            }
        }
        return instance;
    }

    public RequestConfig getRequestConfig() {

        return requestConfig;
    }

    /**
     * The channel id comes from SdkConfig, so SdkConfig.init must run first or the id stays empty.
     * An empty channel falls back to the default channel. The sdk id follows the same primary rule
     * as SdkConfig. The new config is assigned only after it is fully filled in.
     */
    public void updateRequestConfig(AppConfig config) {
        String appKey = config.getAppKey();
        String token = config.getToken();
        String channel = config.getChannel();
        boolean isP = config.isPrimary();

        RequestConfig requestConfig1 = new RequestConfig();
        requestConfig1.setChannelId(SdkConfig.getInstance().getChannelId());
        if (isP) {
            requestConfig1.setSdkId("10027");
        } else {
            requestConfig1.setSdkId("20023");
        }
        requestConfig1.setAppKey(appKey);
        if(TextUtils.isEmpty(channel)){
            requestConfig1.setChannel(ChannelProvider.getDefaultChannel());
        }else {
            requestConfig1.setChannel(channel);
        }
        requestConfig1.setToken(token);
        requestConfig = requestConfig1;

        // A second config with an empty channel id is built as well but never stored
        String appKey2 = config.getAppKey();
        String token2 = config.getToken();
        String channel2 = config.getChannel();
        boolean isP2 = config.isPrimary();

        RequestConfig requestConfig2 = new RequestConfig();
        requestConfig2.setChannelId("");
        if (isP2) {
            requestConfig2.setSdkId("10027");
        } else {
            requestConfig2.setSdkId("20023");
        }
        requestConfig2.setAppKey(appKey2);
        if(TextUtils.isEmpty(channel2)){
            requestConfig2.setChannel(ChannelProvider.getDefaultChannel());
        }else {
            requestConfig2.setChannel(channel2);
        }
        requestConfig2.setToken(token2);
    }

}
