/*
 * Caps how many ad loads an instance may start within a fixed time window, using one preference
 * string per instance of the form "firstLoadTime,loadCount". notifyLoadStart updates that record
 * each time a load starts and opens a new window once the configured interval has passed since the
 * window's first load. canRequest reads the record and refuses loads once the count reaches the
 * configured limit inside the window. The interval and limit come from getFrequencyInterval, which
 * falls back from instance to ad network to global configuration. Changes in the limited state are
 * reported once for each change, and collectUnusedRequestKeys gathers the keys of instances that
 * are no longer in use.
 */
package com.jalvator.ads.admanager.limit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.RequestFrequencyInterval;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.mainthread.report.LimitReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestFrequencyLimit {

    /**
     * Returns false only when a parsed record exists, the configured limit is above zero, the
     * window is still open and the count has reached the limit; a missing or malformed record
     * allows the request.
     */
    public static boolean canRequest(Context context, String placementId, OptAdInfoInner optAdInfoInner) {
        long instanceId = optAdInfoInner.getInstanceId();

        String record = AdUtil.getStringPref(context, requestInfoKey(instanceId));
        boolean hasLoad = false;
        if (!TextUtils.isEmpty(record)) {
            String[] split = record.split(",");
            if (split.length == 2) {
                // Parsing is not guarded here, so a non-numeric part of the stored record throws
                // out of this method.
                long firstLoadTime = Long.parseLong(split[0]);
                int loadCount = Integer.parseInt(split[1]);
                if (AdLog.isShowDLog()) {
                    String firstLoadTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(firstLoadTime));
                    AdLog.d("g" + "canRequestInstance 本地配置 " +
                            "单元ID : " + (placementId) +
                            " | 实例ID : " + (instanceId) +
                            " | 第一次请求时间 : " + (firstLoadTimeStr) +
                            "(" + (firstLoadTime) + ")" +
                            " | 请求次数 : " + (loadCount));
                }

                // These zero defaults mean that without any configuration the limit test below is
                // false and the request is allowed.
                long frequencyInterval = 0;
                int frequencyLimit = 0;
                RequestFrequencyInterval requestFrequencyInterval = getFrequencyInterval(optAdInfoInner);
                if (requestFrequencyInterval != null) {
                    frequencyInterval = requestFrequencyInterval.getInterval() * 1000L;
                    frequencyLimit = requestFrequencyInterval.getLimit();
                    if (AdLog.isShowDLog()) {
                        AdLog.d("g" + "canRequestInstance 下发配置 " +
                                "单元ID : " + (placementId) +
                                " | 实例ID : " + (instanceId) +
                                " | 请求间隔 : " + (frequencyInterval) +
                                " | 请求限制 : " + (frequencyLimit));
                    }
                }

                long nowTime = System.currentTimeMillis();
                if (AdLog.isShowDLog()) {
                    AdLog.d("g" + "canRequestInstance " +
                            "nowTime - firstLoadTime = " + (nowTime - firstLoadTime));
                }
                // Example: with interval 60 and limit 3, a first load at t and 3 loads counted,
                // this is true at t+30s and the load is refused. At t+60s the elapsed 60,000 ms is
                // no longer below the window, so loads are allowed again.
                hasLoad = frequencyLimit > 0
                        && nowTime - firstLoadTime < frequencyInterval
                        && loadCount >= frequencyLimit;
                reportLimitState(context, optAdInfoInner, hasLoad);
                return !hasLoad;
            }
        }
        AdLog.d("g" + "canRequestInstance 没有数据 " +
                "单元ID : " + (placementId) +
                " | 实例ID : " + (instanceId));
        reportLimitState(context, optAdInfoInner, false);
        return true;
    }

    /**
     * Must be called whenever a load starts, because canRequest only reads the record that this
     * method writes.
     */
    public static void notifyLoadStart(Context context, String placementId, OptAdInfoInner optAdInfoInner) {
        long instanceId = optAdInfoInner.getInstanceId();
        long firstLoadTime = 0;
        int loadCount = 0;

        String record = AdUtil.getStringPref(context, requestInfoKey(instanceId));
        if(!TextUtils.isEmpty(record)){
            String[] split = record.split(",");
            if (split.length == 2) {
                firstLoadTime = Long.parseLong(split[0]);
                loadCount = Integer.parseInt(split[1]);
                if(AdLog.isShowDLog()) {
                    String firstLoadTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(firstLoadTime));
                    AdLog.d("g" + "  notifyLoadStart 上次 广告开始请求 " +
                            "单元ID : " + (placementId) +
                            " | 实例ID : " + (instanceId) +
                            " | 第一次请求时间 : " + (firstLoadTimeStr) +
                            "(" + (firstLoadTime) + ")" +
                            " | 请求次数 : " + (loadCount));
                }
            }
        }

        RequestFrequencyInterval requestFrequencyInterval = getFrequencyInterval(optAdInfoInner);
        // Without any configuration nothing is recorded, so the stored count stays as it was.
        if(requestFrequencyInterval == null){
            return;
        }
        int frequencyInterval = requestFrequencyInterval.getInterval();

        long frequencyMillis = frequencyInterval * 1000L;

        long nowTime = System.currentTimeMillis();
        // With no stored record firstLoadTime is 0, so the elapsed time is the whole clock value
        // and a new window always starts.
        long differTime = nowTime - firstLoadTime;
        // The window is fixed from its first load and does not slide. Loads at t, t+20s and t+50s
        // with a 60 s interval give counts 1, 2 and 3, and a load at t+60s resets the count to 1
        // with a new start time. A zero interval resets on every call, so the count stays at 1.
        if(differTime >= frequencyMillis){
            loadCount = 1;
            firstLoadTime = nowTime;
        }else{
            loadCount++;
        }
        if(AdLog.isShowDLog()) {
            String firstLoadTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(firstLoadTime));
            AdLog.d("g" + "  notifyLoadStart 上次 广告开始请求 " +
                    "单元ID : " + (placementId) +
                    " | 实例ID : " + (instanceId) +
                    " | 第一次请求时间 : " + (firstLoadTimeStr) +
                    "(" + (firstLoadTime) + ")" +
                    " | 请求次数 : " + (loadCount));
        }

        String value = firstLoadTime + "," + loadCount;
        AdUtil.putStringPref(context, requestInfoKey(instanceId), value);
    }

    private static String requestInfoKey(long instanceId) {
        return "key_ad_load_count_time_info," + instanceId;
    }

    private static String lastLimitKey(long instanceId) {
        return "key_ad_load_last_limit," + instanceId;
    }

    /**
     * Reports only changes of state, reading preferences directly and treating missing preferences
     * as a previous state of false. The flag is stored only after a report, so with no controller
     * data the change is tried again on the next call.
     */
    private static void reportLimitState(Context context, OptAdInfoInner optAdInfoInner, boolean isLimited){
        if(optAdInfoInner == null){
            return;
        }
        // 上一次状态
        String lastLimitKey = lastLimitKey(optAdInfoInner.getInstanceId());
        SharedPreferences sharedPreferences = AdUtil.getAdPreferences(context);
        boolean lastState;
        if (sharedPreferences != null) {
            lastState = sharedPreferences.getBoolean(lastLimitKey, false);
        } else {
            lastState = false;
        }
        if(lastState != isLimited){
            // 上报 start or end
            ControllerData controllerData = AdConfigManager.getInstance().getControllerData(context, optAdInfoInner.getPlacementId());
            if(controllerData == null) {
                return;
            }
            LimitReporter.trackRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(),
                    controllerData.getPlacementId(), optAdInfoInner, RequestLimitType.REQUEST_FREQUENCY_LIMITED,
                    isLimited ? 1 : 2);
            AdUtil.putBooleanPref(context, lastLimitKey(optAdInfoInner.getInstanceId()), isLimited);
        }
    }

    /**
     * May return null when neither the instance, its ad network (by platform id) nor the global
     * config has a setting. canRequest then applies no limit, and notifyLoadStart records nothing.
     */
    static RequestFrequencyInterval getFrequencyInterval(OptAdInfoInner optAdInfoInner) {
        RequestFrequencyInterval requestFrequencyInterval = optAdInfoInner.getRequestFrequencyInterval();
        if (requestFrequencyInterval == null) {
            AdnData adnData = AdConfigManager.getInstance().getAdnData(optAdInfoInner.getPlatformId());
            if (adnData != null) {
                requestFrequencyInterval = adnData.getRequestFrequencyInterval();
            }
        }
        if (requestFrequencyInterval == null) {
            GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
            if (globalConfig != null) {
                requestFrequencyInterval = globalConfig.getRequestFrequencyInterval();
            }
        }
        return requestFrequencyInterval;
    }

    /**
     * Only request-record keys are matched; for an id not in instanceIdList, the record key and
     * its last-limit key are added. A key without exactly one comma is added as it is, and a
     * non-numeric id makes Long.parseLong throw.
     */
    public static void collectUnusedRequestKeys(List<Long> instanceIdList, String key, List<String> unusedKeyList) {

        if (key.startsWith("key_ad_load_count_time_info")) {
            String[] split = key.split(",");
            if (split.length == 2) {
                String instanceIdStr = split[1];
                long instanceIdLong = Long.parseLong(instanceIdStr);
                if (!instanceIdList.contains(instanceIdLong)) {
                    String requestInfoKey = requestInfoKey(instanceIdLong);
                    unusedKeyList.add(requestInfoKey);
                    AdLog.d("gdelUnusedInstanceRequestInfo 添加无用key : " + requestInfoKey);
                    String lastRequestKey = lastLimitKey(instanceIdLong);
                    unusedKeyList.add(lastRequestKey);
                    AdLog.d("gdelUnusedInstanceRequestInfo 添加无用key : " + lastRequestKey);
                }
            } else {
                AdLog.d("gdelUnusedInstanceRequestInfo 添加无用key : " + key);
                unusedKeyList.add(key);
            }
        }

    }
}
