package com.jalvator.ads.optAdApi.bean;

/**
 * Error codes of the ad layer with their messages: -20xx for init, -30xx for load, -40xx for show.
 */
public enum OptAdErrorEnum {
    ERROR_INIT_PLATFORM_NOT_SUPPORTED(-2001, "platform not supported"),
    ERROR_INIT_PLATFORM_APPLICATION(-2002, "context is not an Application"),
    ERROR_LOAD_NO_CONFIG(-3001, "no config for the placement"),
    ERROR_LOAD_CONTEXT_MUST_ACTIVITY(-3002, "context must be an Activity"),
    ERROR_SHOW_ERROR_NO_AD(-4001, "no ad to show"),
    ERROR_SHOW_ERROR_BACKGROUND_SHOW(-4002, "app is in the background"),
    ERROR_SHOW_ERROR_IS_NULL(-4003, "ad is null"),
    ERROR_SHOW_ERROR_CALL_SHOW_ERROR(-4004, "show call failed"),
    ERROR_SHOW_ERROR_NOT_AVAILABLE(-4005, "ad not available"),
    ERROR_SHOW_ERROR_NOT_INIT(-4006, "platform not initialised"),
    ERROR_SHOW_ERROR_NOT_LOAD(-4007, "ad not loaded"),
    ERROR_SHOW_ERROR_IS_EXPIRED(-4008, "ad expired");

    private final int code;
    private final String msg;

    OptAdErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
