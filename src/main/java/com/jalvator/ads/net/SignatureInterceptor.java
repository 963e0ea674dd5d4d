/*
 * OkHttp interceptor that adds signing headers, the token and a forwarded client IP to each
 * request. The signer is created once from the request config present at construction, while the
 * token is read again on every request.
 */
package com.jalvator.ads.net;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.mainthread.RequestSigner;
import com.jalvator.ads.common.config.RequestConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignatureInterceptor implements Interceptor {
    private RequestSigner signer;
    private String ipAddress = "";

    public SignatureInterceptor(Context context,String ipAddress) {
        RequestConfig config = RequestConfigHolder.getInstance().getRequestConfig();
        // With no request config yet, no signer is made, and requests go out without the four
        // signing headers for the life of this interceptor.
        if (config != null) {

            signer = new RequestSigner(context, config.getSdkId(), config.getAppKey());
        }
        this.ipAddress = ipAddress;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        RequestConfig config = RequestConfigHolder.getInstance().getRequestConfig();
        if (signer != null) {
            builder.addHeader("base", signer.getBase());
            builder.addHeader("timestamp", String.valueOf((signer.getTimestamp())));
            builder.addHeader("nonce", signer.getNonce());
            builder.addHeader("sign", signer.getSign());
        }
        if (config != null && !TextUtils.isEmpty(config.token)) {
            builder.addHeader("token", config.token);
        }
        // An empty IP, as AdApiClient passes when no init config exists, sends no x-forwarded-for
        // header.
        if (!TextUtils.isEmpty(ipAddress)) {
            builder.addHeader("x-forwarded-for", ipAddress);
        }
        return chain.proceed(builder.build());
    }
}
