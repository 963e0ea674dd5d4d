package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.List;
import java.util.Map;

/**
 * Answer of POST /v4/init: the placements with their rules, the networks and the global limits.
 */
@Keep
public class AdRequestData {
    public static final int CODE_SUCCESS = 0;

    @SerializedName("code")
    private int code = -1;
    @SerializedName("msg")
    private String msg;
    @SerializedName("pool_test")
    private int poolTest;
    @SerializedName("global")
    private GlobalConfig globalConfig;
    @SerializedName("adns")
    private Map<Integer, AdnData> adns;
    @SerializedName("placements")
    private List<AdPlacementData> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getPoolTest() {
        return poolTest;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public Map<Integer, AdnData> getAdns() {
        return adns;
    }

    public List<AdPlacementData> getData() {
        return data;
    }
}
