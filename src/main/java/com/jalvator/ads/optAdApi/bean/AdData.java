package com.jalvator.ads.optAdApi.bean;

/**
 * What listeners learn of a loaded or shown ad: its type, network, position and value.
 */
public class AdData {
    private final int adType;
    private final int platformId;
    private final String adId;
    private String positionId;
    private double ecpm;

    public AdData(int adType, int platformId, String adId, String positionId, double ecpm) {
        this.adType = adType;
        this.platformId = platformId;
        this.adId = adId;
        this.positionId = positionId;
        this.ecpm = ecpm;
    }

    public int getAdType() {
        return adType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getAdId() {
        return adId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }
}
