package com.norsavia.license;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence state kept between runs: the activated key and when the licence was last checked,
 * with the licence itself (key, expiry, status, account) once a server granted one.
 */
public final class LicenseSettings {
    private final Context context;

    public LicenseSettings(Context context) {
        this.context = context;
    }

    /** Read each time: the platform keeps one instance of the file's preferences. */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("sdk_license", Context.MODE_PRIVATE);
    }

    public String getStoredLicenseKey() {
        return prefs().getString("key", "");
    }

    public void setStoredLicenseKey(String key) {
        prefs().edit().putString("key", key).apply();
    }

    public long getLastCheckTime() {
        return prefs().getLong("last_check", -1L);
    }

    public void setLastCheckTime(long time) {
        prefs().edit().putLong("last_check", time).apply();
    }

    public long getExpirationMillis() {
        return prefs().getLong("expiration", 0L);
    }

    public String getAccountId() {
        return prefs().getString("account", "");
    }

    /** Stores a licence that a server granted. */
    public void storeLicense(String key, long expirationMillis, String accountId) {
        prefs().edit().putString("key", key).putLong("expiration", expirationMillis).putString("account", accountId)
                .putLong("last_check", System.currentTimeMillis()).apply();
    }
}
