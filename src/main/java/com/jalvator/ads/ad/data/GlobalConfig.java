package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Limits that apply to every instance that sets none of its own.
 */
@Keep
public class GlobalConfig {
    @SerializedName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;
    @SerializedName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;
    @SerializedName("client_ip")
    private String clientIp;
    /** Whether a shown instance counts as failed, so CloudSmith tries the next one. */
    @SerializedName("cs_retry_after_show")
    private boolean csRetryAfterShow;

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }

    public String getClientIp() {
        return clientIp;
    }

    public boolean isCsRetryAfterShow() {
        return csRetryAfterShow;
    }
}
