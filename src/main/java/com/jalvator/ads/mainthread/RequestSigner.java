package com.jalvator.ads.mainthread;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Signs ad server requests: base names the sdk and the app, and each request gets a timestamp, a
 * nonce and sign = MD5(base + timestamp + nonce + appKey). getTimestamp starts a new request.
 */
public class RequestSigner {
    private final String base;
    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private long timestamp;
    private String nonce = "";

    public RequestSigner(Context context, String sdkId, String appKey) {
        String raw = "{\"sdk_id\":\"" + sdkId + "\",\"package\":\"" + context.getPackageName() + "\"}";
        this.base = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        this.appKey = appKey == null ? "" : appKey;
    }

    public String getBase() {
        return base;
    }

    public synchronized long getTimestamp() {
        timestamp = System.currentTimeMillis() / 1000L;
        nonce = Long.toHexString(random.nextLong());
        return timestamp;
    }

    public synchronized String getNonce() {
        return nonce;
    }

    public synchronized String getSign() {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((base + timestamp + nonce + appKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
