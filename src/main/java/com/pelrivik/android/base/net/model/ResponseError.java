package com.pelrivik.android.base.net.model;

import java.io.IOException;

/** A server answer with a nonzero code, thrown through Retrofit as an IOException. */
public class ResponseError extends IOException {
    public int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
