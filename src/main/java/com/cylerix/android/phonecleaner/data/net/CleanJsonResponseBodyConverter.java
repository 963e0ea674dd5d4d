/*
 * A Retrofit converter factory that writes request bodies with GsonRequestBodyConverter and reads
 * responses through CleanGsonResponseBodyConverter, using one Gson instance for both directions.
 * Register it with the Retrofit builder; create() with no arguments supplies a default Gson.
 */
package com.cylerix.android.phonecleaner.data.net;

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
     * The constructor is private, so instances come only from create. A null Gson fails here
     * rather than at the first request.
     */
    private CleanJsonResponseBodyConverter(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    public static CleanJsonResponseBodyConverter create() {
        return create(new Gson());
    }

    public static CleanJsonResponseBodyConverter create(Gson gson) {
        return new CleanJsonResponseBodyConverter(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Looks up the Gson adapter for the declared @Body type. Retrofit calls this once per
        // service method and keeps the resulting converter.
        TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                           Retrofit retrofit) {
        TypeAdapter<T> adapter = null;
        try {
            // A lookup failure is printed and not rethrown; the response converter then receives
            // null as its adapter.
            adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Every response type gets the error-code check in CleanGsonResponseBodyConverter before
        // it is parsed.
        return new CleanGsonResponseBodyConverter<>(gson, adapter);
    }


}
