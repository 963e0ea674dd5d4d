package com.jalvator.ads.optLib.net;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: the HTTP code, -1 for a network failure, -2 for anything else.
 */
public class ApiException extends Exception {
    public static final int CODE_NETWORK = -1;
    public static final int CODE_UNKNOWN = -2;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return (ApiException) throwable;
        }
        if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            return new ApiException(e.code(), e.message(), throwable);
        }
        if (throwable instanceof IOException) {
            return new ApiException(CODE_NETWORK, throwable.getMessage(), throwable);
        }
        return new ApiException(CODE_UNKNOWN, String.valueOf(throwable), throwable);
    }
}
