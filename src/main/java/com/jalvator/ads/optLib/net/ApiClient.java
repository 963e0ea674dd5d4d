/*
 * Builds Retrofit service proxies over OkHttp and subscribes to their RxJava 2 observables for the
 * caller. Each createService call makes a new OkHttpClient and Retrofit, logs full request and
 * response bodies through HttpLogger, and adds the caller's interceptor after the logger when one
 * is given. subscribe sends an observable through a ResponseTransformer and ties that transformer
 * to a lifecycle when an owner is passed. It then reports each emitted item, or the error wrapped
 * as an ApiException, to the callback.
 */
package com.jalvator.ads.optLib.net;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * 创建Retrofit服务实例
     *
     * @param serviceClass 需要创建的服务类型
     * @param uri          服务器地址
     * @param httpHead     额外添加的拦截器，不需要则传null
     * @param <T>          服务类
     * @return 服务实例
     */
    public static <T> T createService(Class<T> serviceClass, String uri, Interceptor httpHead) {
        // 添加拦截器监听响应信息
        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level logs headers and full bodies of every call. Because this interceptor is added
        // first, it sees each request before the caller's interceptor changes it.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // 通过OkHttp3构建一个Client对象
        final OkHttpClient okHttpClient;
        // Both branches use the same timeouts: 2 seconds to connect, 120 to read and 60 to write.
        // Only the extra interceptor differs.
        if (httpHead != null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(httpHead)
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        // 将Client添加到Retrofit中
        Retrofit retrofit = new Retrofit.Builder()
                // 添加基础路径
                .baseUrl(uri)
                // 添加自己的OkHttpClient
                .client(okHttpClient)
                // 添加RxJava2适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 添加Json转换器
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // 创建一个代理接口
        return retrofit.create(serviceClass);
    }


    /**
     * With a null lifecycle owner nothing disposes the request automatically. A null callback
     * still runs the request, but both the result and the error are dropped.
     */
    public static <T> void subscribe(Observable<T> observable, LifecycleOwner lifecycleOwner, final ResponseCallback<T> callback) {
        ResponseTransformer<T> transformer = new ResponseTransformer<>();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(transformer);
        }

        // The Disposable returned by subscribe is not kept here. Cancellation relies on the
        // transformer having recorded the subscription in doOnSubscribe.
        observable.compose(transformer)
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            ApiException apiException = ApiException.handleException(throwable);
                            callback.onError(apiException);
                        }
                    }
                });
    }
}
