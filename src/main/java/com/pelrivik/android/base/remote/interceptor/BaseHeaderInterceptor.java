package com.pelrivik.android.base.remote.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Lets a server's client make sure of its device id (checkSnid) before each request goes out. */
public abstract class BaseHeaderInterceptor implements Interceptor {
    public abstract void checkSnid(String url);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        checkSnid(request.url().toString());
        return chain.proceed(request);
    }
}
