package com.jalvator.ads.mainthread.report;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.limit.RequestLimitType;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.UUID;

/**
 * The ad layer's event log: shows, load results, errors, limits and waterfall changes, each
 * written as one line to the ad log.
 */
public class LimitReporter {
    private static final String TAG = "report";

    private static String instance(OptAdInfoInner adInfo) {
        return adInfo == null ? "-" : adInfo.getPlatformId() + "/" + adInfo.getInstanceId();
    }

    /** An event the app reports for a placement, such as the user reaching its position. */
    public static void report(String placementId, String eventType, int adType) {
        AdLog.d(TAG, "event placement=" + placementId + " event=" + eventType + " type=" + adType);
    }

    public static void reportScene(String placementId, String scene, int adType) {
        AdLog.d(TAG, "scene placement=" + placementId + " scene=" + scene + " type=" + adType);
    }

    public static void reportShow(long createTime, String sourceId, String placementId, int adType, UUID uuid,
                                  OptAdInfoInner adInfo, String scene, boolean success) {
        AdLog.d(TAG, "show placement=" + placementId + " scene=" + scene + " type=" + adType
                + " instance=" + instance(adInfo) + " source=" + sourceId + " uuid=" + uuid + " success=" + success);
    }

    public static void reportError(long createTime, String sourceId, String placementId, OptAdInfoInner adInfo,
                                   String requestId, int code, int thirdCode, String msg) {
        AdLog.d(TAG, "error placement=" + placementId + " instance=" + instance(adInfo) + " request=" + requestId
                + " code=" + code + " thirdCode=" + thirdCode + " msg=" + msg);
    }

    public static void reportLoadFinish(long createTime, String sourceId, String placementId, OptAdInfoInner adInfo,
                                        String requestId, long fillTime, long loadTime, boolean success) {
        AdLog.d(TAG, "load placement=" + placementId + " instance=" + instance(adInfo) + " request=" + requestId
                + " loadTime=" + loadTime + " success=" + success);
    }

    /** An exception caught in a load hook, with the instance it concerned. */
    public static void report(int code, Throwable t, String placementId, int adType, long instanceId,
                              int platformId, Object extra) {
        AdLog.e(TAG, "exception code=" + code + " placement=" + placementId + " type=" + adType
                + " instance=" + platformId + "/" + instanceId + " : " + t);
    }

    public static void reportAdjustment(long strategyId, String country, String placementId, OptAdInfoInner from,
                                        UUID uuid, OptAdInfoInner to, int direction) {
        AdLog.d(TAG, "waterfall placement=" + placementId + " strategy=" + strategyId + " country=" + country
                + " " + instance(from) + (direction == 1 ? " promoted to " : " demoted to ") + instance(to));
    }

    public static void trackRequestLimit(long strategyId, String country, String placementId, OptAdInfoInner adInfo,
                                         RequestLimitType type, int state) {
        AdLog.d(TAG, "limit placement=" + placementId + " instance=" + instance(adInfo) + " type=" + type
                + (state == 1 ? " on" : " off"));
    }

    public static void start(Context context) {
        AdLog.d(TAG, "reporting started");
    }

    public static void report(Context context) {
        AdLog.d(TAG, "reporting tick");
    }
}
