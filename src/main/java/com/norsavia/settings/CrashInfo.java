package com.norsavia.settings;

import norsavia.core.AppRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Crash counters of the antivirus bases, kept in the AppRecord: crashes during regular work,
 * crashes while scanning a given package, and whether the bases were unpacked again after.
 */
public final class CrashInfo {
    private int regularCrashCount;
    private boolean basesReUnpacked;
    private String currentScanningPackage;
    private final Map<String, Integer> appCrashCounts = new HashMap<>();

    public static CrashInfo load(AppRecord record) {
        CrashInfo info = new CrashInfo();
        if (record.getCrashInfo() == null) {
            return info;
        }
        try {
            JSONObject json = new JSONObject(record.getCrashInfo());
            info.regularCrashCount = json.optInt("regular");
            info.basesReUnpacked = json.optBoolean("reunpacked");
            info.currentScanningPackage = json.optString("scanning", null);
            JSONObject apps = json.optJSONObject("apps");
            if (apps != null) {
                for (Iterator<String> keys = apps.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    info.appCrashCounts.put(key, apps.getInt(key));
                }
            }
        } catch (JSONException ignored) {
        }
        return info;
    }

    public static void save(AppRecord record, CrashInfo info) {
        try {
            JSONObject json = new JSONObject();
            json.put("regular", info.regularCrashCount);
            json.put("reunpacked", info.basesReUnpacked);
            json.put("scanning", info.currentScanningPackage);
            json.put("apps", new JSONObject(info.appCrashCounts));
            record.setCrashInfo(json.toString());
            record.save();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getRegularCrashCount() {
        return regularCrashCount;
    }

    public void setRegularCrashCount(int count) {
        this.regularCrashCount = count;
    }

    public boolean basesReUnpacked() {
        return basesReUnpacked;
    }

    public void setBasesReUnpacked(boolean reUnpacked) {
        this.basesReUnpacked = reUnpacked;
    }

    public String getCurrentScanningPackage() {
        return currentScanningPackage;
    }

    public void setCurrentScanningPackage(String packageName) {
        this.currentScanningPackage = packageName;
    }

    public void incrementCrashCountFor(String packageName) {
        Integer count = appCrashCounts.get(packageName);
        appCrashCounts.put(packageName, count == null ? 1 : count + 1);
    }

    public int getMaxAppCrashCount() {
        int max = 0;
        for (int count : appCrashCounts.values()) {
            max = Math.max(max, count);
        }
        return max;
    }

    /** The larger of the regular and per-app counts. */
    public int getMaxCrashCount() {
        return Math.max(regularCrashCount, getMaxAppCrashCount());
    }

    public void clear() {
        regularCrashCount = 0;
        basesReUnpacked = false;
        currentScanningPackage = null;
        appCrashCounts.clear();
    }
}
