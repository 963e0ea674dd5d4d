package com.jalvator.ads.mainthread.model;

import java.math.BigDecimal;

/**
 * What a network reports about one ad event: an error (code, the network's own code, message) or
 * an impression with its revenue, network and formats.
 */
public class AdInfo {
    private int code;
    private int thirdCode;
    private String message;
    private BigDecimal revenue = BigDecimal.ZERO;
    private String currency = "USD";
    private String networkName = "";
    private int platformId;
    private int adFormat;
    private int controllerAdFormat;

    public AdInfo() {
    }

    /** An error report. */
    public AdInfo(int code, int thirdCode, String message) {
        this.code = code;
        this.thirdCode = thirdCode;
        this.message = message;
    }

    /** An impression of the network's ad, of the given format, worth revenue. */
    public AdInfo(double revenue, String currency, int adFormat, String networkName, int platformId) {
        this.revenue = BigDecimal.valueOf(revenue);
        this.currency = currency;
        this.adFormat = adFormat;
        this.controllerAdFormat = adFormat;
        this.networkName = networkName;
        this.platformId = platformId;
    }

    public int getCode() {
        return code;
    }

    public int getThirdCode() {
        return thirdCode;
    }

    public String getMessage() {
        return message;
    }

    public BigDecimal getRevenue() {
        return revenue;
    }

    public void setRevenue(BigDecimal revenue) {
        this.revenue = revenue;
    }

    public String getCurrency() {
        return currency;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public void setAdFormat(int adFormat) {
        this.adFormat = adFormat;
    }

    public int getControllerAdFormat() {
        return controllerAdFormat;
    }

    public void setControllerAdFormat(int controllerAdFormat) {
        this.controllerAdFormat = controllerAdFormat;
    }
}
