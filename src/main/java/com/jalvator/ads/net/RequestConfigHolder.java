/*
 * Holds the request settings that SignatureInterceptor reads for signing and for the token header.
 * updateRequestConfig builds them from the app config and takes the channel id from SdkConfig as
 * it stands at that moment, which is empty before SdkConfig.init. The SDK id follows the primary
 * flag, and an empty channel is replaced by ChannelProvider's default.
 */
package com.jalvator.ads.net;

import android.text.TextUtils;

import com.jalvator.ads.common.config.RequestConfig;
import com.jalvator.ads.common.util.ChannelProvider;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optAdApi.config.AppConfig;

public class RequestConfigHolder {
    private static volatile RequestConfigHolder instance;
    /**
     * Null until updateRequestConfig runs, so readers must handle null.
     */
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
     * Each call builds a new RequestConfig and stores it only once it is filled; a null config
     * throws.
     */
    public void updateRequestConfig(AppConfig config) {
        String appKey = config.getAppKey();
        String token = config.getToken();
        String channel = config.getChannel();
        boolean isPrimary = config.isPrimary();

        RequestConfig newConfig = new RequestConfig();
        newConfig.setChannelId(SdkConfig.getInstance().getChannelId());
        if (isPrimary) {
            newConfig.setSdkId("10027");
        } else {
            newConfig.setSdkId("20023");
        }
        newConfig.setAppKey(appKey);
        // Example: a null or empty channel in the app config yields ChannelProvider's default
        // channel; any other value is used as given.
        if(TextUtils.isEmpty(channel)){
            newConfig.setChannel(ChannelProvider.getDefaultChannel());
        }else {
            newConfig.setChannel(channel);
        }
        newConfig.setToken(token);
        requestConfig = newConfig;

        // A second config with an empty channel id is built as well but never stored
        String appKey2 = config.getAppKey();
        String token2 = config.getToken();
        String channel2 = config.getChannel();
        boolean isPrimary2 = config.isPrimary();

        RequestConfig requestConfig2 = new RequestConfig();
        requestConfig2.setChannelId("");
        if (isPrimary2) {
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
