package com.jalvator.ads.common.config;

/**
 * Who the app is to the ad server: sdk id, app key, channel and token.
 */
public class RequestConfig {
    public String token;
    private String sdkId;
    private String appKey;
    private String channel;
    private String channelId;
    private String adUnitId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
