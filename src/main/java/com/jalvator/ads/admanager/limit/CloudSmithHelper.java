/*
 * Builds the ordered list of ad instances to request for a placement, and shifts which instance
 * each level uses based on stored load results. When the CloudSmith flag is not 1,
 * selectCloudSmithAds flattens all groups, drops limited instances and sorts by weightEcpm. When
 * it is 1, groups are bucketed by the platform of their first ad, each platform's groups are
 * joined into one flat list, and each level takes its stored instance from SharedPreferences or
 * else its group's default. notifyLoadResult counts successes and failures per level and, once
 * enough results exist, moves that level one step earlier or later in the flat list. Each move
 * resets the counters and raises pendingReorder, which consumePendingReorder reports once.
 */
package com.jalvator.ads.admanager.limit;

import android.content.Context;
import android.content.SharedPreferences;

import common.lang.text.builder.KeyBuilder;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.wf.LoadedAdRegistry;
import com.jalvator.ads.runtime.config.AdConfigWrapper;
import com.jalvator.ads.manager.AdConfigManager;
import com.jalvator.ads.mainthread.report.LimitReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * @Description :
 * <p>
 * 1.若关闭了cloudsmith: 拍平所有组的广告, 过滤被限制的实例后按权重排序
 * 2.若开启了cloudsmith
 * ①. 任务: 对同一平台下不同的组的实例, 根据请求失败和请求成功的次数(本地存储), 决定最终输出每一级的实例.
 * ②. 本地存储的key: 每一级的实例id, 成功次数和失败次数
 */
public class CloudSmithHelper {

    /**
     * Raised by moveToNextInstance and moveToPreviousInstance whenever a level's stored instance
     * changes, and lowered only by consumePendingReorder.
     */
    private static boolean pendingReorder = false;

    /**
     * Test-and-clear: after one true result, further calls return false until another move raises
     * the flag again.
     */
    public static boolean consumePendingReorder() {
        if (pendingReorder) {
            pendingReorder = false;
            return true;
        }
        return false;
    }

    /**
     * Returns the candidate instances for a placement, sorted by weightEcpm in descending order;
     * sb collects one "instanceId:reason," entry for each limit hit that isLimited finds along the
     * way.
     */
    public static List<OptAdInfoInner> selectCloudSmithAds(Context context, ControllerData controllerData, StringBuilder sb) {
        if (controllerData == null || controllerData.getGroups() == null || controllerData.getGroups().isEmpty()) {
            if (controllerData == null) {
                AdLog.d("d" + "  doCloudSmith controllerData为null");
            } else if (controllerData.getGroups() == null) {
                AdLog.d("d" + "  doCloudSmith controllerData.getGroups() 为null : " + controllerData.getPlacementId());
            } else {
                AdLog.d("d" + "  doCloudSmith controllerData.getGroups() size为0 : " + controllerData.getPlacementId());
            }
            // Empty input gives the shared immutable empty list, so callers must not add to the
            // result on this path.
            return Collections.emptyList();
        }
        ArrayList<OptAdInfoInner> res = new ArrayList<>();
        // Only the value 1 turns the per-level selection on; any other value takes the flattened
        // path.
        boolean isCloudSmithOpen = controllerData.getCloudSmithEnable() == 1;
        if (!isCloudSmithOpen) {//若cloudsmith没开则拍平不同组下的广告
            List<OptAdInfoInner> validAdList = flattenAds(controllerData);
            for (OptAdInfoInner optAdInfoInner : validAdList) {
                if (!isLimited(context, controllerData.getPlacementId(), optAdInfoInner, sb)) {
                    res.add(optAdInfoInner);
                }
            }
            //按权重进行排序
            res = (ArrayList<OptAdInfoInner>) sortByWeightEcpm(res);
            return res;
        }

        //开启cloudsmith
        String pid = controllerData.getPlacementId();
        // These three maps are parallel: for one platform, index i in each list describes the same
        // group, in the order the groups appear in the config.
        Map<Integer, List<List<OptAdInfoInner>>> platform2AdList = new HashMap<>();
        Map<Integer, List<Integer>> platform2LevelList = new HashMap<>();
        Map<Integer, List<Long>> platform2GroupIdList = new HashMap<>();//平台与groupId的关系
        if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
            for (GroupData groupData : controllerData.getGroups()) {
                List<OptAdInfoInner> adList = groupData.getAdList();
                if (adList == null || adList.isEmpty()) {
                    continue;
                }
                // A group's platform is taken from its first ad only; the other ads in the group
                // are assumed to share it.
                int platformId = adList.get(0).getPlatformId();
                // The configured default level is 1-based. For example, defaultLevel 2 becomes
                // index 1; a missing cloudsmith block gives 0, and values that land outside the
                // group's ad list also fall back to 0.
                int defaultLevel = groupData.getCloudsmith() != null ? groupData.getCloudsmith().getDefaultLevel() - 1 : 0;//将defaultLevel转换为用于下标获取的数字
                if (defaultLevel < 0) {
                    defaultLevel = 0;
                }
                // Example: defaultLevel 3 on a group with 2 ads gives index 2, which is not below
                // size 2, so it is reset to the group's first ad.
                if (defaultLevel >= adList.size()) {
                    defaultLevel = 0;
                }
                if (!platform2AdList.containsKey(platformId)) {
                    List<List<OptAdInfoInner>> adLists = new ArrayList<>();
                    platform2AdList.put(platformId, adLists);
                    adLists.add(adList);
                    List<Integer> levelList = new ArrayList<>();
                    platform2LevelList.put(platformId, levelList);
                    levelList.add(defaultLevel);
                    List<Long> groupIdList = new ArrayList<>();
                    platform2GroupIdList.put(platformId, groupIdList);
                    groupIdList.add(groupData.getGroupId());
                } else {
                    List<List<OptAdInfoInner>> adLists = platform2AdList.get(platformId);
                    if (adLists != null) {
                        adLists.add(adList);
                    }
                    List<Integer> defaultLevelList = platform2LevelList.get(platformId);
                    if (defaultLevelList != null) {
                        defaultLevelList.add(defaultLevel);
                    }
                    List<Long> groupIdList = platform2GroupIdList.get(platformId);
                    if (groupIdList != null) {
                        groupIdList.add(groupData.getGroupId());
                    }
                }
            }

        }
        // Each platform is resolved on its own, and the partial results are merged into res before
        // the final sort.
        for (Map.Entry<Integer, List<List<OptAdInfoInner>>> entry : platform2AdList.entrySet()) {
            int platformId = entry.getKey();
            List<List<OptAdInfoInner>> adLists = entry.getValue();
            List<Integer> defaltLevels = platform2LevelList.get(platformId);
            List<Long> groupIds = platform2GroupIdList.get(platformId);
            ArrayList<OptAdInfoInner> curRes = null;
            if (!defaltLevels.isEmpty() && !adLists.isEmpty()) {
                curRes = new ArrayList<>();
                ArrayList<OptAdInfoInner> allAdList = new ArrayList<>();
                ArrayList<Integer> curPlatAdGroupDefaultLevelList = new ArrayList<>();
                // maxLevel counts groups, not ads; the levels resolved below are 0 to maxLevel-2,
                // so three groups on one platform give two stored levels.
                int maxLevel = adLists.size();
                if (maxLevel > 1) {
                    int start = 0;
                    for (int i = 0; i < adLists.size(); i++) {
                        // Adds the count of ads in earlier groups to turn each group's default
                        // index into an index in the flat list. For example, groups of sizes 3 and
                        // 4 with defaults 1 and 2 map to flat indices 1 and 5.
                        curPlatAdGroupDefaultLevelList.add(defaltLevels.get(i) + start);//不同组的level list顺序添加一起
                        for (int j = 0; j < adLists.get(i).size(); j++) {
                            //设置不同组的index
                            adLists.get(i).get(j).setCsGroupIndex(i);
                            // csGroupIndex and csListIndex are written onto the shared ad objects;
                            // the forward walk, the adjacency check and notifyLoadResult all read
                            // them, and notifyLoadResult rewrites them the same way.
                            adLists.get(i).get(j).setCsListIndex(start);
                            start++;
                        }
                        allAdList.addAll(adLists.get(i));
                    }

                    //取每一级保存的instanceId对应的实例, 没有保存时取默认实例
                    for (int i = 0; i < maxLevel - 1; i++) {
                        OptAdInfoInner instanceInfo = null;
                        // Returns -1 when the level has never been recorded, so the search below
                        // is skipped.
                        long preSaveInstanceId = getStoredInstanceId(context, pid, platformId, i);

                        if (preSaveInstanceId >= 0) {
                            for (OptAdInfoInner adInfo : allAdList) {
                                if (adInfo.getInstanceId() == preSaveInstanceId) {
                                    instanceInfo = adInfo;
                                    break;
                                }
                            }
                        }
                        if (instanceInfo == null) {//1.若index对应instanceid不存在: 取出默认实例, 并记录
                            // Level i falls back to the default of group i. recordInstance also
                            // zeroes that level's success and failure counters.
                            instanceInfo = allAdList.get(curPlatAdGroupDefaultLevelList.get(i));
                            recordInstance(context, pid, platformId, i, instanceInfo.getInstanceId());
                        }

                        //2.判断限制: 取出后一位, 直到找到可用的为止(最后两位不参与查找)
                        while (isLimited(context, pid, instanceInfo, sb)) {
                            if (instanceInfo.getCsListIndex() + 1 >= allAdList.size() - 2) {
                                instanceInfo = null;
                                break;
                            }
                            instanceInfo = allAdList.get(instanceInfo.getCsListIndex() + 1);
                        }
                        // Two levels can resolve to the same instance; it is kept only once.
                        if (instanceInfo != null && !curRes.contains(instanceInfo)) {
                            curRes.add(instanceInfo);
                        }
                    }

                    /*
                     * 若相邻两个实例在总列表中是连续的, 则把前一个实例所在组的上一组中的实例添加到最前面
                     */
                    if (platformId != 4) {
                        // Only the first pair that sits next to each other in the flat list is
                        // acted on, because of the break. The inserted item comes from the group
                        // before the earlier item's group and goes to the front.
                        for (int i = 1; i < curRes.size(); i++) {
                            int prevRealIndex = curRes.get(i - 1).getCsListIndex();
                            if (prevRealIndex + 1 == curRes.get(i).getCsListIndex()) {
                                int preGroupIndex = curRes.get(i - 1).getCsGroupIndex();
                                if (preGroupIndex != 0) {
                                    curRes.add(0, KeyBuilder.getListItem(adLists.get(preGroupIndex - 1), 1));
                                }
                                break;
                            }
                        }

                        /*
                         * 把最后一个实例在总列表中的下一位, 以及后面各组的默认实例追加进去
                         */
                        if (curRes.size() > 1) {
                            //追加最后一个实例在总列表中的下一位
                            OptAdInfoInner nowLastAdInfo = curRes.get(curRes.size() - 1);
                            if (nowLastAdInfo != null) {
                                int curListIndex = nowLastAdInfo.getCsListIndex();
                                // The bound keeps the appended neighbour at or before index
                                // size-2, so it is never the last flat entry, which is appended
                                // separately below.
                                if (curListIndex < allAdList.size() - 2) {
                                    OptAdInfoInner optAdInfoInner = allAdList.get(curListIndex + 1);
                                    if (optAdInfoInner != null && !curRes.contains(optAdInfoInner)) {
                                        curRes.add(optAdInfoInner);
                                    }
                                }
                                //把后面各组的默认实例追加进去
                                int nowLastGroupIndex = nowLastAdInfo.getCsGroupIndex();
                                // Adds the defaults of groups after the last pick's group,
                                // stopping before the final group, whose last ad is the fallback.
                                for (int i = nowLastGroupIndex + 1; i < maxLevel - 1; i++) {
                                    List<OptAdInfoInner> optAdInfoInners = adLists.get(i);
                                    Integer defaultLevel = defaltLevels.get(i);
                                    OptAdInfoInner optAdInfoInner = optAdInfoInners.get(defaultLevel);
                                    if (optAdInfoInner != null && !curRes.contains(optAdInfoInner)) {
                                        curRes.add(optAdInfoInner);
                                    }
                                }
                            }

                        }

                    }

                    //移除被限制的实例
                    Iterator<OptAdInfoInner> iterator = curRes.iterator();
                    while (iterator.hasNext()) {
                        OptAdInfoInner adInfo = iterator.next();
                        if (isLimited(context, pid, adInfo, sb)) {
                            iterator.remove();
                        }
                    }
                    // Only this path adds a fallback; a platform with a single group can end up
                    // contributing nothing if every ad is limited.
                    curRes.add(allAdList.get(allAdList.size() - 1));//总列表中的最后一个实例不做限制校验, 始终作为兜底追加
                } else {
                    //只有一组时按配置下来的广告顺序添加
                    curRes.addAll(adLists.get(0));

                    //移除被限制的实例
                    Iterator<OptAdInfoInner> iterator = curRes.iterator();
                    while (iterator.hasNext()) {
                        OptAdInfoInner adInfo = iterator.next();
                        if (isLimited(context, pid, adInfo, sb)) {
                            iterator.remove();
                        }
                    }
                }
            }

            if (curRes != null) {
                res.addAll(curRes);
            }
        }
        //对cloudsmith的结果按权重排序
        res = (ArrayList<OptAdInfoInner>) sortByWeightEcpm(res);
        return res;
    }

    /**
     * Sorts the given list in place by weightEcpm, highest first, and returns the same list; null
     * input returns null and null elements count as 0.
     */
    public static List<OptAdInfoInner> sortByWeightEcpm(List<OptAdInfoInner> res) {
        if (res == null) {
            return null;
        }
        //对结果按权重排序
        Collections.sort(res, new Comparator<OptAdInfoInner>() {
            @Override
            public int compare(OptAdInfoInner o1, OptAdInfoInner o2) {
                double weightECPM1 = o1 != null ? o1.getWeightEcpm() : 0;
                double weightECPM2 = o2 != null ? o2.getWeightEcpm() : 0;
                // The comparator returns the sign of the difference rather than casting it to int,
                // so a gap such as 0.4 is not truncated to 0 and treated as a tie.
                double res = weightECPM2 - weightECPM1;
                return res > 0 ? 1 : res < 0 ? -1 : 0;
            }
        });
        return res;
    }

    /**
     * Adds stale CloudSmith keys to unusedList. Element 0 of the split is the prefix, so a
     * well-formed key yields exactly four parts. Keys without the instance-id prefix are ignored.
     */
    public static void addUnusedCloudSmithKeys(AdConfigWrapper adConfigWrapper,
                                               String key, List<String> unusedList) {

        if (key.startsWith("key_could_smith_instance_id")) {
            String[] split = key.split(",");
            if (split.length == 4) {
                String pid = split[1];
                String platform = split[2];
                String level = split[3];
                // When the platform is no longer configured for the placement, the two counter
                // keys built from the same parts are queued along with the instance key.
                // Integer.parseInt throws NumberFormatException if the platform or level part is
                // not numeric.
                if (!adConfigWrapper.containsPlatform(pid, platform)) {
                    unusedList.add(key);
                    unusedList.add(buildSucceededCountKey(pid, Integer.parseInt(platform), Integer.parseInt(level)));
                    unusedList.add(buildFailedCountKey(pid, Integer.parseInt(platform), Integer.parseInt(level)));
                }
            } else {
                // A key with any other number of comma-separated parts, for example a pid that
                // itself contains a comma, is queued on its own.
                AdLog.d("d" + "delUnusedCloudSmith 添加无用key : " + key);
                unusedList.add(key);
            }
        }
    }

    /**
     * Records one load outcome. Every stored level whose saved instance id equals instanceId is
     * updated, so an instance saved for several levels or placements updates each of them. adwId
     * is only passed on to the adjustment report.
     */
    public static void notifyLoadResult(Context context, long instanceId, UUID adwId, boolean isSucceeded) {
        AdLog.d("d" + "notifyLoadResult instanceId : " + instanceId + " | isSucceeded : " + isSucceeded);
        Map<String, ?> all = AdUtil.getAdPreferencesV2(context).getAll();
        if (all == null) {
            return;
        }
        Set<String> keys = all.keySet();
        for (String key : keys) {
            // Example key: "key_could_smith_instance_id,p1,2,0" splits into pid p1, platform 2 and
            // level 0.
            if (key.startsWith("key_could_smith_instance_id")) {
                //判断是否是对应的instanceId
                //更新对应的instanceId和平台, 查询实例
                String[] split = key.split(",");
                if (split.length == 4) {
                    String pid = split[1];
                    String platform = split[2];
                    String level = split[3];
                    //查询id,找到对应的实例
                    long fixId = -1;
                    SharedPreferences preferences = AdUtil.getAdPreferencesV2(context);
                    if (preferences != null) {
                        fixId = preferences.getLong(key, -1);
                    }
                    if (instanceId == fixId) {
                        AdConfigManager adConfigManager = AdConfigManager.getInstance();
                        int pd = Integer.parseInt(platform);
                        int lv = Integer.parseInt(level);
                        // The placement config is read fresh for each matching key, so adjustments
                        // follow the current groups rather than those seen when the list was
                        // built.
                        ControllerData controllerData = adConfigManager.getControllerData(context, pid);
                        if (controllerData == null) {
                            continue;
                        }
                        if (controllerData.getCloudSmithEnable() == 1) {
                            //取出同一平台下的各组
                            List<List<OptAdInfoInner>> adLists = new ArrayList<>();
                            List<Integer> levelList = new ArrayList<>();
                            List<Long> groupIdList = new ArrayList<>();//平台与groupId的关系
                            if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
                                // Rebuilds the group lists for platform pd alone, with the same
                                // default-level clamping as selectCloudSmithAds, so flat indices
                                // match the ones used during selection.
                                for (GroupData groupData : controllerData.getGroups()) {
                                    List<OptAdInfoInner> adList = groupData.getAdList();
                                    if (adList == null || adList.isEmpty()) {
                                        continue;
                                    }
                                    OptAdInfoInner firstAdInfoInner = adList.get(0);
                                    int platformId = firstAdInfoInner.getPlatformId();
                                    if (pd != platformId) {
                                        continue;
                                    }
                                    int groupDefaultLevel = groupData.getCloudsmith() != null ? groupData.getCloudsmith().getDefaultLevel() - 1 : 0;
                                    if (groupDefaultLevel < 0) {
                                        groupDefaultLevel = 0;
                                    }
                                    if (groupDefaultLevel >= adList.size()) {
                                        groupDefaultLevel = 0;
                                    }
                                    adLists.add(adList);
                                    levelList.add(groupDefaultLevel);
                                    groupIdList.add(groupData.getGroupId());
                                }

                            }
                            int maxLevel = adLists.size();
                            // With a single group on the platform, results are neither counted nor
                            // used for moves.
                            if (maxLevel > 1) {
                                int allAdIndex = 0;
                                List<OptAdInfoInner> allAdList = new ArrayList<>();
                                int fixGroupIndex = 0;
                                int fixAllAdIndex = 0;
                                for (int i = 0; i < adLists.size(); i++) {
                                    for (int j = 0; j < adLists.get(i).size(); j++) {
                                        OptAdInfoInner optAdInfoInner = adLists.get(i).get(j);
                                        optAdInfoInner.setCsGroupIndex(i);
                                        optAdInfoInner.setCsListIndex(allAdIndex);
                                        // If the instance no longer appears in the config, both
                                        // indices stay 0 and group 0 supplies the thresholds. If
                                        // it appears more than once, the last match wins.
                                        if (optAdInfoInner.getInstanceId() == instanceId) {//找到当前实例的Index
                                            fixGroupIndex = i;
                                            fixAllAdIndex = allAdIndex;
                                        }
                                        allAdIndex++;
                                    }
                                    allAdList.addAll(adLists.get(i));
                                }
                                // The reporting instance's group supplies the thresholds used
                                // below.
                                long fixGroupId = groupIdList.get(fixGroupIndex);
                                GroupData currentGroupData = null;
                                if (controllerData.getGroups() != null) {
                                    for (GroupData groupData : controllerData.getGroups()) {
                                        if (groupData.getGroupId() == fixGroupId) {
                                            currentGroupData = groupData;
                                            break;
                                        }
                                    }
                                }
                                if (currentGroupData != null) {
                                    // Counters are kept per placement, platform and level, not per
                                    // instance; recordInstance zeroes them whenever the level's
                                    // instance changes.
                                    String succeededKey = buildSucceededCountKey(pid, pd, lv);
                                    int succeededCount = AdUtil.getIntPrefV2(context, succeededKey, 0);
                                    int failedCount = AdUtil.getIntPrefV2(context, buildFailedCountKey(pid, pd, lv), 0);
                                    if (isSucceeded) {
                                        succeededCount++;
                                        //记录
                                        succeededKey = buildSucceededCountKey(pid, pd, lv);
                                        SharedPreferences preferences1 = AdUtil.getAdPreferencesV2(context);
                                        if (preferences1 != null) {
                                            SharedPreferences.Editor editor = preferences1.edit();
                                            editor.putInt(succeededKey, succeededCount);
                                            editor.apply();
                                        }
                                    } else {
                                        failedCount++;
                                        //记录
                                        String failedKey = buildFailedCountKey(pid, pd, lv);
                                        SharedPreferences preferences1 = AdUtil.getAdPreferencesV2(context);
                                        if (preferences1 != null) {
                                            SharedPreferences.Editor editor = preferences1.edit();
                                            editor.putInt(failedKey, failedCount);
                                            editor.apply();
                                        }
                                    }

                                    int totalRequestCount = succeededCount + failedCount;
                                    //判断数量是否达到最小阈值
                                    int minRequestCount = 0;
                                    if (currentGroupData.getCloudsmith() != null) {
                                        minRequestCount = currentGroupData.getCloudsmith().getRequestBaseThreshold();
                                    }
                                    if (minRequestCount <= 0) {
                                        // A missing or non-positive threshold defaults to 10
                                        // results before any move is considered.
                                        minRequestCount = 10;
                                    }
                                    AdLog.d("d" + "getMinRequestCount : " + minRequestCount + " | groupId : " + currentGroupData.getGroupId());
                                    // Because minRequestCount is at least 1, totalRequestCount is
                                    // positive here and the division cannot be by zero.
                                    if (totalRequestCount >= minRequestCount) {
                                        try {
                                            BigDecimal successBigDecimal = new BigDecimal(succeededCount);
                                            BigDecimal totalBigDecimal = new BigDecimal(totalRequestCount);
                                            // Two decimals with half-up rounding. For example, 17
                                            // successes out of 20 gives 0.85, above the default
                                            // 0.8; 5 out of 20 gives 0.25, below the default 0.3;
                                            // 7 out of 9 gives 0.78.
                                            double rate = successBigDecimal.divide(totalBigDecimal, 2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留两位小数, 四舍五入
                                            AdLog.d("d" + "notifyLoadResult 成功率计算结果 rate: " + rate);
                                            //开始执行调整
                                            double promoteThreshold = 0;
                                            if (currentGroupData.getCloudsmith() != null) {
                                                promoteThreshold = currentGroupData.getCloudsmith().getPromoteThreshold();
                                            }
                                            if (promoteThreshold <= 0) {
                                                promoteThreshold = 0.8;
                                            }
                                            // Above promoteThreshold the level moves one step
                                            // earlier in the flat list through moveToPreviousInstance.
                                            // Below demoteThreshold it moves one step later
                                            // through moveToNextInstance. A rate between the two
                                            // leaves the level where it is. A move resets both
                                            // counters to 0, so the next decision needs another
                                            // minRequestCount results.
                                            if (rate > promoteThreshold) {
                                                // The returned index is kept because the success
                                                // pass below starts searching just after it.
                                                // moveToNextInstance's result is not kept, so after
                                                // a demotion the index still points at the old
                                                // position.
                                                fixAllAdIndex = moveToPreviousInstance(context, controllerData, allAdList, fixAllAdIndex, pid, pd, lv, adwId);
                                            } else {
                                                double demoteThreshold = 0;
                                                if (currentGroupData.getCloudsmith() != null) {
                                                    demoteThreshold = currentGroupData.getCloudsmith().getDemoteThreshold();
                                                }
                                                if (demoteThreshold <= 0) {
                                                    demoteThreshold = 0.3;
                                                }
                                                if (rate < demoteThreshold) {
                                                    moveToNextInstance(context, controllerData, allAdList, fixAllAdIndex, pid, pd, lv, adwId);
                                                }
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    /*
                                     * 若请求成功: 从当前位置往后查找后面各级保存的实例, 找到后调整为总列表中的前一位
                                     */
                                    if (isSucceeded) {
                                        // Example: flat list of 8, current index 2, success. The
                                        // search starts at 3; if level lv+1 is saved at index 5,
                                        // it is moved to 4 and the next level is searched from 6.
                                        // The bound j < size-1 keeps the last flat entry out of
                                        // the search.
                                        fixAllAdIndex++;//用来从下一位查找对应的实例id找到后做相应变更
                                        for (int i = lv + 1; i < maxLevel - 1; i++) {
                                            long instanceIdLv = getStoredInstanceId(context, pid, pd, i);
                                            for (int j = fixAllAdIndex; j < allAdList.size() - 1; j++) {
                                                if (instanceIdLv == allAdList.get(j).getInstanceId()) {
                                                    fixAllAdIndex = j + 1;
                                                    // The move is skipped when the previous slot already
                                                    // holds level i-1's instance. Each move zeroes that
                                                    // level's counters through recordInstance.
                                                    moveToPreviousInstance(context, controllerData, allAdList, j, pid, pd, i, adwId);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            AdLog.d("d" + "notifyLoadResult 由于没有启用CloudSmith不进行结果统计和升降级");
                        }
                    }

                }

            }
        }
    }

    /**
     * All three keys share the layout prefix,pid,platform,level; addUnusedCloudSmithKeys and
     * notifyLoadResult rely on that layout to split keys back into parts.
     */
    private static String buildInstanceIdKey(String pid, Integer pd, Integer lv) {
        return "key_could_smith_instance_id," + pid + "," + pd + "," + lv;
    }

    private static String buildSucceededCountKey(String pid, Integer pd, Integer lv) {
        return "key_could_smith_ad_succeeded_count," + pid + "," + pd + "," + lv;
    }

    private static String buildFailedCountKey(String pid, Integer pd, Integer lv) {
        return "key_could_smith_ad_failed_count," + pid + "," + pd + "," + lv;
    }

    /**
     * Demotes level lv to the next flat entry. It never moves from the last two positions, so a
     * level never lands on the last flat entry. It also does nothing when the next slot is already
     * saved for level lv+1, so two neighbouring levels never end up on the same instance this way.
     * The report passes 2, where a promotion passes 1.
     */
    private static void moveToNextInstance(Context context, ControllerData controllerData, List<OptAdInfoInner> allAdList, int fixAllAdIndex, String pid, int pd, int lv, UUID adwId) {
        //把当前级别调整为总列表中的后一位实例
        if (fixAllAdIndex >= allAdList.size() - 2) {
            return;
        }
        long instanceIdLv = getStoredInstanceId(context, pid, pd, lv + 1);
        OptAdInfoInner nextInfo = allAdList.get(fixAllAdIndex + 1);
        if (nextInfo == null || nextInfo.getInstanceId() == instanceIdLv) {
            return;
        }
        OptAdInfoInner fixInfo = allAdList.get(fixAllAdIndex);
        if (fixInfo != null) {//上报Reporter
            LimitReporter.reportAdjustment(controllerData.getStrategyId(), controllerData.getCountry(), pid, fixInfo,
                    adwId, nextInfo, 2);
        }
        //记录
        recordInstance(context, pid, pd, lv, nextInfo.getInstanceId());
        pendingReorder = true;
    }

    /**
     * Promotes level lv to the previous flat entry and returns the new index, or the unchanged
     * index when no move happens. For level 0 the check reads the key for level -1, which normally
     * holds nothing and gives -1.
     */
    private static int moveToPreviousInstance(Context context, ControllerData controllerData, List<OptAdInfoInner> allAdList, int fixAllAdIndex, String pid, int pd, int lv, UUID adwId) {
        //把当前级别调整为总列表中的前一位实例
        if (fixAllAdIndex == 0) {
            return fixAllAdIndex;
        }
        long instanceIdLv = getStoredInstanceId(context, pid, pd, lv - 1);
        OptAdInfoInner previousInfo = allAdList.get(fixAllAdIndex - 1);
        // Skips the move when the previous slot is level lv-1's saved instance, so two levels are
        // not pushed onto the same instance.
        if (previousInfo == null || previousInfo.getInstanceId() == instanceIdLv) {
            return fixAllAdIndex;
        }
        OptAdInfoInner fixInfo = allAdList.get(fixAllAdIndex);
        if (fixInfo != null) {//上报Reporter
            LimitReporter.reportAdjustment(controllerData.getStrategyId(), controllerData.getCountry(), pid, fixInfo,
                    adwId, previousInfo, 1);
        }
        fixAllAdIndex = fixAllAdIndex - 1;
        recordInstance(context, pid, pd, lv, previousInfo.getInstanceId());
        pendingReorder = true;
        return fixAllAdIndex;
    }

    /**
     * Saves a level's instance id and zeroes both of its counters, each in its own apply() call.
     * Any change of instance therefore restarts the success-rate statistics for that level.
     */
    private static void recordInstance(Context context, String pid, Integer pd, Integer lv, long instanceId) {
        String instanceIdKey = buildInstanceIdKey(pid, pd, lv);
        SharedPreferences preferences = AdUtil.getAdPreferencesV2(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            //保存实例id
            editor.putLong(instanceIdKey, instanceId);
            editor.apply();
        }
        //保存成功量 置为0
        String succeededKey = buildSucceededCountKey(pid, pd, lv);
        SharedPreferences preferences1 = AdUtil.getAdPreferencesV2(context);
        if (preferences1 != null) {
            SharedPreferences.Editor succCountEdit = preferences1.edit();
            succCountEdit.putInt(succeededKey, 0);
            succCountEdit.apply();
        }
        //保存失败量 置为0
        String failedKey = buildFailedCountKey(pid, pd, lv);
        SharedPreferences preferences2 = AdUtil.getAdPreferencesV2(context);
        if (preferences2 != null) {
            SharedPreferences.Editor failedCountEdit = preferences2.edit();
            failedCountEdit.putInt(failedKey, 0);
            failedCountEdit.apply();
        }
    }

    /**
     * Returns -1 when the level has no saved id; callers treat a negative value as "not set".
     */
    private static long getStoredInstanceId(Context context, String pid, Integer pd, Integer lv) {
        String instanceIdKey = buildInstanceIdKey(pid, pd, lv);
        long last = -1;
        SharedPreferences preferences = AdUtil.getAdPreferencesV2(context);
        if (preferences != null) {
            last = preferences.getLong(instanceIdKey, -1);
        }
        return last;
    }


    /**
     * 拍平多个GroupData中的ad
     */
    public static List<OptAdInfoInner> flattenAds(ControllerData controllerData) {
        ArrayList<OptAdInfoInner> adList = new ArrayList<>();
        if (controllerData.getGroups() != null && !controllerData.getGroups().isEmpty()) {
            for (GroupData groupData : controllerData.getGroups()) {
                if (groupData.getAdList() == null || groupData.getAdList().isEmpty()) {
                    continue;
                }
                adList.addAll(groupData.getAdList());
            }
        }
        return adList;
    }

    /**
     * Runs four checks in a fixed order, and the first one that hits appends a single
     * "instanceId:reason," entry to sb and returns true. sb must be non-null whenever a limit
     * applies; when nothing hits, sb is left untouched.
     */
    public static boolean isLimited(Context context, String pid, OptAdInfoInner optAdInfoInner, StringBuilder sb) {
        if (LoadedAdRegistry.getInstance().isLoaded(optAdInfoInner)) {
            AdLog.d("d" + "  doCloudSmith 平台被限制 : " + optAdInfoInner.getInstanceId());
            sb.append(optAdInfoInner.getInstanceId()).append(":")
                    .append("platform_req,");
            return true;
        }
        if (FailLoadLimit.isLoadLimited(context, optAdInfoInner)) {
            AdLog.d("d" + "  doCloudSmith 单个instance请求失败的限制 : " + optAdInfoInner.getInstanceId());
            sb.append(optAdInfoInner.getInstanceId()).append(":")
                    .append("ins_fail,");
            return true;
        }
        if (!RequestFrequencyLimit.canRequest(context, pid, optAdInfoInner)) {
            AdLog.d("d" + "  doCloudSmith 单个instance请求次数的限制 : " + optAdInfoInner.getInstanceId());
            sb.append(optAdInfoInner.getInstanceId()).append(":")
                    .append("ins_req,");
            return true;
        }
        if (ShowFrequencyLimiter.getInstance().isShowFrequencyLimited(optAdInfoInner)) {
            AdLog.d("d" + "  doCloudSmith 展示频率过高的限制 : " + optAdInfoInner.getInstanceId());
            sb.append(optAdInfoInner.getInstanceId()).append(":")
                    .append("ins_show_frequency,");
            return true;
        }
        return false;
    }
}
