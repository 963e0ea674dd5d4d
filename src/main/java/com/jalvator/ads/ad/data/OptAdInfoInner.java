package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.jalvator.ads.bid.BidInfo;

import java.util.Map;

/**
 * One instance of a waterfall: an ad unit of a network with its type, value and limits.
 */
@Keep
public class OptAdInfoInner {
    @SerializedName("instance_id")
    private long instanceId;
    @SerializedName("adn_id")
    private int platformId;
    @SerializedName("ad_unit_id")
    private String adId;
    @SerializedName("ad_type")
    private int adType;
    /** 0 for a waterfall instance, anything else for one that bids. */
    @SerializedName("bid_type")
    private int bidType;
    @SerializedName("ecpm")
    private double weightEcpm;
    /** Seconds a loaded ad stays usable. */
    @SerializedName("expired_time")
    private long adExpiredTime = 3600;
    @SerializedName("banner_size")
    private int bannerSize;
    @SerializedName("request_retry_interval")
    private Map<String, Integer> requestRetryInterval;
    @SerializedName("request_frequency_interval")
    private RequestFrequencyInterval requestFrequencyInterval;

    private transient String placementId;
    private transient BidInfo bidInfo;
    private transient int csGroupIndex;
    private transient int csListIndex;

    public long getInstanceId() {
        return instanceId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getBidType() {
        return bidType;
    }

    public double getWeightEcpm() {
        return weightEcpm;
    }

    public long getAdExpiredTime() {
        return adExpiredTime;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public Map<String, Integer> getRequestRetryInterval() {
        return requestRetryInterval;
    }

    public RequestFrequencyInterval getRequestFrequencyInterval() {
        return requestFrequencyInterval;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(BidInfo bidInfo) {
        this.bidInfo = bidInfo;
    }

    /** The bid price when the instance has bid, otherwise its configured ecpm. */
    public double getRealEcpm() {
        return bidInfo != null ? bidInfo.getPrice() : weightEcpm;
    }

    public int getCsGroupIndex() {
        return csGroupIndex;
    }

    public void setCsGroupIndex(int csGroupIndex) {
        this.csGroupIndex = csGroupIndex;
    }

    public int getCsListIndex() {
        return csListIndex;
    }

    public void setCsListIndex(int csListIndex) {
        this.csListIndex = csListIndex;
    }
}
