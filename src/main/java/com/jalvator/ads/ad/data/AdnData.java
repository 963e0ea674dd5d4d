package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Settings of one ad network: its app id and the limits of its instances.
 */
@Keep
public class AdnData {
    @SerializedName("adn_id")
    private int adnId;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;
    @SerializedName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;

    public int getAdnId() {
        return adnId;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }
}
