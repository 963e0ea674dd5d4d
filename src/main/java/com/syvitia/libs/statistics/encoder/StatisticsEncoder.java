package com.syvitia.libs.statistics.encoder;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Encodes a batch of statistics events for upload: the JSON text, gzip'd (the request says
 * Content-Encoding: gzip), in Base64.
 */
public class StatisticsEncoder {

    public StatisticsEncoder(Context context) {
    }

    public String encode(JsonArray events, int bizType) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(events.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
