package com.jalvator.ads.optAdApi.bean;

/**
 * Error detail handed to listeners: the layer's code, the network's own code and a message.
 */
public class AdConfig {
    private final int errorCode;
    private final int thirdCode;
    private final String errorMsg;

    public AdConfig(int errorCode, int thirdCode, String errorMsg) {
        this.errorCode = errorCode;
        this.thirdCode = thirdCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getThirdCode() {
        return thirdCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "AdConfig{errorCode=" + errorCode + ", thirdCode=" + thirdCode + ", errorMsg='" + errorMsg + "'}";
    }
}
