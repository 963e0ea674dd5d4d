package com.jalvator.ads.ad.common;

import com.google.gson.Gson;

import java.io.Reader;

/**
 * The Gson instance that reads the ad config.
 */
public class JsonParser {
    private static final JsonParser INSTANCE = new JsonParser();
    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(Reader reader, Class<T> clazz) {
        return gson.fromJson(reader, clazz);
    }
}
