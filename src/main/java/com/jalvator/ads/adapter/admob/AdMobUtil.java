package com.jalvator.ads.adapter.admob;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.jalvator.ads.mainthread.model.AdInfo;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * AdMob helpers: this device's test id and the revenue of a paid event.
 */
class AdMobUtil {

    /** AdMob names a test device by the upper-case MD5 of its ANDROID_ID. */
    static String getTestDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(String.valueOf(androidId).getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            return "";
        }
    }

    /** A paid event of an ad of the given type: its value in currency units. */
    static AdInfo createAdInfo(int adType, AdValue adValue, ResponseInfo responseInfo) {
        double revenue = adValue == null ? 0 : adValue.getValueMicros() / 1_000_000d;
        String currency = adValue == null ? "USD" : adValue.getCurrencyCode();
        String network = responseInfo == null ? "AdMob" : responseInfo.getMediationAdapterClassName();
        return new AdInfo(revenue, currency, adType, network, 4);
    }
}
