package com.jalvator.ads.mainthread.init;

import androidx.annotation.NonNull;

/**
 * Why a network's SDK failed to start.
 */
public class AdInitError {
    private final int code;
    private final String message;

    private AdInitError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdInitError create(int code, String message) {
        return new AdInitError(code, message);
    }

    public static AdInitError create(String message) {
        return new AdInitError(-1, message);
    }

    public static AdInitError fromMessage(String message) {
        return create(message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdInitError{code=" + code + ", message='" + message + "'}";
    }
}
