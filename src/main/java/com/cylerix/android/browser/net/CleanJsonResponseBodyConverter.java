/*
 * Converter factory that hands Retrofit a CleanGsonResponseBodyConverter for responses and a
 * GsonRequestBodyConverter for request bodies, both built from one Gson instance. Instances come
 * only from the create methods because the constructor is private.
 */
package com.cylerix.android.browser.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.pelrivik.android.base.retrofit.GsonRequestBodyConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CleanJsonResponseBodyConverter<T> extends Converter.Factory {
    private final Gson gson;

    /**
     * A null Gson is rejected here rather than failing later inside a converter.
     */
    private CleanJsonResponseBodyConverter(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            this.gson = gson;
        }
    }

    /**
     * Uses a default-configured Gson.
     */
    public static CleanJsonResponseBodyConverter create() {
        return create(new Gson());
    }

    public static CleanJsonResponseBodyConverter create(Gson gson) {
        return new CleanJsonResponseBodyConverter(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = null;
        try {
            // If Gson cannot build an adapter, the stack trace is printed and the converter is
            // still returned with a null adapter, so bodies with a non-zero code still become a
            // ResponseError.
            adapter = this.gson.getAdapter(TypeToken.get(type));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new CleanGsonResponseBodyConverter(this.gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Unlike the response side, an adapter failure here is not caught and reaches Retrofit.
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter(this.gson, adapter);
    }
}
