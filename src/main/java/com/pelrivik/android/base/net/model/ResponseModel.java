package com.pelrivik.android.base.net.model;

/** The server's answer envelope: a result code and flag around the payload. */
public class ResponseModel<T> extends BaseModel {
    public int code;
    public String msg;
    public boolean success;
    public T data;
}
