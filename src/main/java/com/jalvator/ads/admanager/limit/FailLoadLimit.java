/*
 * Throttles ad loads for an instance after failed loads, keeping a per-instance failure count and
 * last-failure time in preferences. recordFailure adds to or clears that state. isLoadLimited
 * reads it back, picks a wait time from the retry-interval table that getRetryIntervals chooses,
 * and blocks loads until that wait has passed since the last failure. Each outcome of
 * isLoadLimited goes through reportLimitState, which reports only when the limited flag differs
 * from the last stored one. collectUnusedFailKeys lets a cleanup pass gather the three preference
 * keys of instances that are no longer in use.
 */
package com.jalvator.ads.admanager.limit;

import android.content.Context;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.mainthread.report.LimitReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

public class FailLoadLimit {

    /**
     * failCount 失败次数
     * 0 表示清除 失败
     */
    public static void recordFailure(Context context, long instanceId, int failCount) {
        // A zero failCount stores 0 as the failure time as well as a zero count, so the next
        // isLoadLimited call sees no failures and returns before it reads the time.
        long time = System.currentTimeMillis();
        if (failCount == 0) {
            time = 0;
        }
        // The failure time is rewritten on every call, so the wait in isLoadLimited is measured
        // from the latest failure, not the first one.
        AdUtil.putLongPref(context, failTimeKey(instanceId), time);

        String failCountKey = failCountKey(instanceId);
        int count = AdUtil.getIntPref(context, failCountKey, 0);

        if (failCount == 0) {
            count = 0;
        } else {
            // Counts add up across calls: two calls with failCount 1 leave 2 stored, which
            // isLoadLimited then matches against the retry table keys.
            count += failCount;
        }

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" +
                    "instanceId：" + instanceId +
                    " 存入失败次数fail_count : " + (count));
        }
        AdUtil.putIntPref(context, failCountKey(instanceId), count);
    }

    /**
     * Each per-instance key is a fixed prefix, a comma and the instance id; collectUnusedFailKeys
     * splits on that comma to get the id back.
     */
    private static String failTimeKey(long instanceId) {
        return "key_ad_load_fail_time," + instanceId;
    }

    private static String failCountKey(long instanceId) {
        return "key_ad_load_fail_count," + instanceId;
    }

    private static String lastLimitKey(long instanceId) {
        return "key_ad_load_fail_last_limit," + instanceId;
    }

    /**
     * Returns true while the instance must wait, that is, while its failure count maps to a
     * positive interval in seconds and no more than that many milliseconds have passed since the
     * stored failure time.
     */
    public static boolean isLoadLimited(Context context, OptAdInfoInner optAdInfoInner) {
        long instanceId = optAdInfoInner.getInstanceId();

        int failCount = AdUtil.getIntPref(context, failCountKey(instanceId), 0);

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                    "instanceId : " + instanceId +
                    " 当前失败次数：" + (failCount));
        }

        // With no recorded failures there is no wait, and the retry table is never looked at.
        if (failCount == 0) {
            reportLimitState(context, optAdInfoInner, false);
            return false;
        }

        // 等待时长
        int frequency = -1;
        try {
            TreeMap<String, Integer> retryIntervals = getRetryIntervals(optAdInfoInner);
            // Keys are parsed again into integers because the interval map is a TreeMap of
            // strings, whose order would put "10" before "2".
            TreeSet<Integer> keys = new TreeSet<>();
            for (Map.Entry<String, Integer> entry : retryIntervals.entrySet()) {
                String key = entry.getKey();
                keys.add(Integer.parseInt(key));
            }
            Integer[] keyArray = keys.toArray(new Integer[0]);
            // An empty table makes this index -1 and throws, and the catch turns that into no
            // limit; a non-numeric key or a missing value ends the same way.
            int max = keyArray[keyArray.length - 1];
            // Picks the interval of the largest key that is not above failCount. Example: table
            // {2:10, 5:60, 8:300} with failCount 6 gives 60 seconds, failCount 9 gives 300, and
            // failCount 1 matches no key and leaves -1.
            if (failCount >= max) {
                frequency = retryIntervals.get(String.valueOf(max));
            } else {
                for (Integer i : keys) {
                    if (failCount >= i) {
                        frequency = retryIntervals.get(String.valueOf(i));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                    "instanceId : " + instanceId +
                    " 失败限制时长：" + (frequency));
        }

        // A negative result (no matching key, or an exception) or a zero interval, as in the
        // built-in defaults, means the instance is not limited.
        if (frequency <= 0) {
            reportLimitState(context, optAdInfoInner, false);
            return false;
        }

        long frequencyMillis = frequency * 1000L;
        long failTime = AdUtil.getLongPref(context, failTimeKey(instanceId), 0L);

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                    "instanceId : " + instanceId +
                    " 上一次失败时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(failTime)));

            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                    "instanceId : " + instanceId +
                    " 下一次可以加载的时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date(failTime + frequencyMillis)));
        }

        long nowTime = System.currentTimeMillis();

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                    "instanceId : " + instanceId +
                    " nowTime - failTime = " + (nowTime - failTime));
        }

        // The test is strictly greater, so at exactly the interval the load is still blocked.
        // Example: with 60 seconds, a failure 59,000 ms ago returns true and one 60,001 ms ago
        // returns false.
        if (nowTime - failTime > frequencyMillis) {
            if (AdLog.isShowDLog()) {
                AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                        "instanceId : " + instanceId +
                        "没有限制请求");
            }
            reportLimitState(context, optAdInfoInner, false);
            return false;
        }

        if (AdLog.isShowDLog()) {
            AdLog.d("InstanceAdLoadLimitAssist" + "doCloudSmith " +
                    "instanceId : " + instanceId +
                    "限制请求");
        }

        reportLimitState(context, optAdInfoInner, true);
        return true;
    }

    /**
     * Reports only changes of state. The stored flag starts as false, so the first report is a
     * limit start (1) and a later change back reports an end (2). If there is no controller data
     * the flag is not updated, so the same change is tried again on the next call.
     */
    private static void reportLimitState(Context context, OptAdInfoInner optAdInfoInner, boolean isLimited) {
        if (optAdInfoInner == null) {
            return;
        }
        String lastLimitKey = lastLimitKey(optAdInfoInner.getInstanceId());
        boolean lastState = AdUtil.getBooleanPref(context, lastLimitKey, false);
        if (lastState != isLimited) {
            ControllerData controllerData = AdConfigManager.getInstance().getControllerData(context, optAdInfoInner.getPlacementId());
            if (controllerData == null) {
                return;
            }
            LimitReporter.trackRequestLimit(controllerData.getStrategyId(), controllerData.getCountry(), controllerData.getPlacementId(),
                    optAdInfoInner, RequestLimitType.REQUEST_RETRY_LIMITED, isLimited ? 1 : 2);
            AdUtil.putBooleanPref(context, lastLimitKey(optAdInfoInner.getInstanceId()), isLimited);
        }
    }


    /**
     * Fallback table shared by all instances; it is filled on first use and returned itself rather
     * than a copy.
     */
    private static TreeMap<String, Integer> defaultRetryIntervals;

    private static TreeMap<String, Integer> toSortedIntervalMap(Map<String, Integer> retryIntervals) {
        // The TreeMap orders its string keys lexically, which is why isLoadLimited parses them
        // again as integers. Integer.parseInt in the comparator throws on a non-numeric key,
        // requireNonNull throws on a null value, and a null input gives an empty map.
        TreeMap<String, Integer> treeMap = new TreeMap<>();
        if (retryIntervals != null) {
            ArrayList<String> list = new ArrayList<>(retryIntervals.keySet());
            Collections.sort(list, (key1, key2) -> Integer.parseInt(key1) - Integer.parseInt(key2));
            for (String key : list) {
                treeMap.put(key, Objects.requireNonNull(retryIntervals.get(key)));
            }
        }
        return treeMap;
    }

    /**
     * Takes the first non-empty table in this order: the instance's own, then its ad network's by
     * platform id, then the global config, then the built-in default.
     */
    public static TreeMap<String, Integer> getRetryIntervals(OptAdInfoInner optAdInfoInner) {
        // 获取单元Map
        if (optAdInfoInner.getRequestRetryInterval() != null && !optAdInfoInner.getRequestRetryInterval().isEmpty()) {
            return toSortedIntervalMap(optAdInfoInner.getRequestRetryInterval());
        }
        // 获取渠道Map
        AdnData adnData = AdConfigManager.getInstance().getAdnData(optAdInfoInner.getPlatformId());
        if (adnData != null && adnData.getRequestRetryInterval() != null &&
                !adnData.getRequestRetryInterval().isEmpty()) {
            return toSortedIntervalMap(adnData.getRequestRetryInterval());
        }

        // 获取全局配置
        GlobalConfig globalConfig = AdConfigManager.getInstance().getGlobalConfig();
        if (globalConfig != null && globalConfig.getRequestRetryInterval() != null &&
                !globalConfig.getRequestRetryInterval().isEmpty()) {
            return toSortedIntervalMap(globalConfig.getRequestRetryInterval());
        }

        // The default is filled again if it has been emptied; all its intervals are 0, so with it
        // isLoadLimited never limits.
        if (defaultRetryIntervals == null || defaultRetryIntervals.isEmpty()) {
            // default
            if (defaultRetryIntervals == null) {
                defaultRetryIntervals = new TreeMap<>();
            }
            defaultRetryIntervals.put("2", 0);
            defaultRetryIntervals.put("5", 0);
            defaultRetryIntervals.put("8", 0);
            defaultRetryIntervals.put("10", 0);
        }
        return defaultRetryIntervals;
    }


    /**
     * @param key eg: key_ad_load_fail_count,122
     */
    public static void collectUnusedFailKeys(List<Long> instanceIdList, String key, List<String> unUsedList) {
        // Only fail-count keys are checked here. A stale instance's time and last-limit keys are
        // collected through its count key, since those keys do not start with this prefix.
        if (key.startsWith("key_ad_load_fail_count")) {
            String[] split = key.split(",");
            // A key with exactly one comma yields an id, and Long.parseLong throws if that part is
            // not a number; a key with any other comma count is added as it is.
            if (split.length == 2) {
                String instanceIdStr = split[1];
                long instanceIdLong = Long.parseLong(instanceIdStr);
                // The long is boxed here, so it matches Long elements of instanceIdList by value.
                if (!instanceIdList.contains(instanceIdLong)) {
                    // 未使用的instanceID
                    String failCountKey = failCountKey(instanceIdLong);
                    unUsedList.add(failCountKey);
                    AdLog.d("fdelUnusedInstanceLoadFailInfo 添加无用key : " + failCountKey);
                    String failTimeKey = failTimeKey(instanceIdLong);
                    unUsedList.add(failTimeKey);
                    AdLog.d("fdelUnusedInstanceLoadFailInfo 添加无用key : " + failTimeKey);
                    String lastLimitKey = lastLimitKey(instanceIdLong);
                    unUsedList.add(lastLimitKey);
                    AdLog.d("fdelUnusedInstanceLoadFailInfo 添加无用key : " + lastLimitKey);
                }
            } else {
                AdLog.d("fdelUnusedInstanceLoadFailInfo 添加无用key : " + key);
                unUsedList.add(key);
            }
        }
    }
}
