/*
 * Converts a Retrofit response body by first checking it for an error code, then decoding it into
 * the target type. The body is read once into a string and parsed twice: as a ResponseError, then
 * with the injected TypeAdapter. A non-zero code runs a code-specific reaction in checkError and
 * then throws the ResponseError in place of returning a value.
 */
package com.cylerix.android.browser.net;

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
        // The whole body is buffered as a string because it is parsed twice.
        String json = value.string();

        try {
            ResponseError e = this.gson.fromJson(json, ResponseError.class);
            // Code 0 or an absent error means success, so the same JSON is decoded as T.
            if (e != null && e.code != 0) {
                this.checkError(e.code);
                throw e;
            } else {
                return this.adapter.read(new JsonReader(new StringReader(json)));
            }
        } finally {
            // Closing in finally releases the body on both the success path and the thrown-error
            // path.
            value.close();
        }
    }

    public void tokenError() {
    }

    /**
     * Clears the cached user and calls getSnid on the DataManager instance; reached for code
     * 10003.
     */
    void invalidTouristToken() {
        UserCache.clear();
        DataManager.Companion.getInstance().getSnid();
    }

    void loginTokenInvalid() {
    }

    /**
     * Only 10003 has an action with a body; 10004 and 10301 call hooks that do nothing, and other
     * codes fall through.
     */
    private void checkError(int code) {
        switch(code) {
            case 10003:
                this.invalidTouristToken();
                break;
            case 10004:
                this.loginTokenInvalid();
                break;
            case 10301:
                this.tokenError();
        }

    }
}
