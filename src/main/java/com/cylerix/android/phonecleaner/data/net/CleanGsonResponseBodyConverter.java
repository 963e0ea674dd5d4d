/*
 * Turns a Retrofit response body into the declared type T with Gson. It first reads the same JSON
 * as a ResponseError and fails the call when its code is non-zero. Some error codes also run token
 * handling before the error is thrown.
 */
package com.cylerix.android.phonecleaner.data.net;

import com.cylerix.android.phonecleaner.util.NetDataUtilKt;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.net.model.ResponseError;
import com.pelrivik.android.base.utils.KvStore;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converts the JSON response body with Gson, checking the error code first
 */

public class CleanGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public static final String RANDOM_PASSWORD_KEY = "random_password_key";
    public static String key = KvStore.getInstance().getString(RANDOM_PASSWORD_KEY, "");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    CleanGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // A body stream can be read only once, so it is buffered into a String and parsed twice:
        // once as ResponseError, then with the adapter.
        String response = value.string();
        try {
            ResponseError error = gson.fromJson(response, ResponseError.class);
            // A non-zero code fails the call. For example, {"code":10003} first runs
            // invalidTouristToken, and then the ResponseError itself is thrown to the caller. A
            // null result, as from an empty body, skips this check.
            if (error != null && error.code != 0) {
                checkError(error.code);
                throw error;
            }

            //明文Json解析返回数据
            return adapter.read(new JsonReader(new StringReader(response)));
        } catch (Exception e) {
            throw e;
        } finally {
            // Closing the body in finally releases it whether parsing succeeds or throws.
            value.close();
        }
    }

    /**
     * Maps three codes to handlers; any other non-zero code is only thrown by convert.
     */
    private void checkError(int code) {
        switch (code) {
            case 10301:
                tokenError();
                break;
            case 10004:
                loginTokenInvalid();
                break;
            case 10003:
                invalidTouristToken();
                break;
            default:
                break;
        }
    }

    public void loginTokenInvalid() {
    }

    /**
     * Clears the cached user and passes null to NetDataUtilKt.updateToken. It runs before convert
     * throws the error.
     */
    public void invalidTouristToken() {
        UserCache.clear();
        NetDataUtilKt.updateToken(null);
    }

    public void tokenError() {
    }
}
