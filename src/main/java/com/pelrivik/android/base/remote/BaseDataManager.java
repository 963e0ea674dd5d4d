package com.pelrivik.android.base.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.pelrivik.android.base.remote.interceptor.BaseHeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of one server: its base URL, the subclass's header check and converters, RxJava 2
 * calls. Subclasses create their API interface from mRetrofit.
 */
public abstract class BaseDataManager {
    protected final Context mContext;
    protected final Retrofit mRetrofit;

    public BaseDataManager(Context context, String baseUrl) {
        mContext = context;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        BaseHeaderInterceptor headerInterceptor = provideHeaderInterceptor();
        if (headerInterceptor != null) {
            client.addInterceptor(headerInterceptor);
        }
        if (isSetRestLogger()) {
            client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(getConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    protected Converter.Factory getConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    protected boolean isSetRestLogger() {
        return false;
    }

    protected BaseHeaderInterceptor provideHeaderInterceptor() {
        return null;
    }
}
