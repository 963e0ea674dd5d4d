package com.jalvator.ads.runtime.config;

import android.text.TextUtils;

import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.ad.data.AdnData;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GlobalConfig;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The ad config in use: each placement's waterfall taken from the first of its rules whose
 * matchers fit this device, plus the networks and the global limits.
 */
public class AdConfigWrapper {
    private final AdRequestData data;
    private final boolean local;
    private final Map<String, ControllerData> controllers = new HashMap<>();

    public AdConfigWrapper(AdRequestData data, boolean local) {
        this.data = data;
        this.local = local;
        String country = Locale.getDefault().getCountry();
        if (data != null && data.getData() != null) {
            for (AdPlacementData placement : data.getData()) {
                AdPlacementData.AdPlacementRule rule = matchRule(placement, country);
                if (rule == null) {
                    continue;
                }
                AdPlacementData.AdPlacementSetting setting = rule.getSetting();
                placement.setCountry(country);
                controllers.put(placement.getPlacementId(), new ControllerData(placement.getPlacementId(),
                        placement.getAdType(), rule.getRuleId(), country,
                        setting == null ? ControllerData.STRATEGY_MODE_WATERFALL : setting.getStrategyMode(),
                        setting == null ? 0 : setting.getCloudSmithEnable(),
                        setting == null ? 1 : setting.getCacheCount(),
                        rule.getGroups()));
            }
        }
    }

    private static AdPlacementData.AdPlacementRule matchRule(AdPlacementData placement, String country) {
        if (placement.getRules() == null) {
            return null;
        }
        for (AdPlacementData.AdPlacementRule rule : placement.getRules()) {
            boolean matched = true;
            if (rule.getMatchers() != null) {
                for (AdPlacementData.AdPlacementMatcher matcher : rule.getMatchers()) {
                    if ("country".equals(matcher.getDimension()) && !matches(matcher, country)) {
                        matched = false;
                        break;
                    }
                }
            }
            if (matched) {
                return rule;
            }
        }
        return null;
    }

    /** Operators: eq, ne, in and not_in, compared without case. */
    private static boolean matches(AdPlacementData.AdPlacementMatcher matcher, String value) {
        List<String> values = matcher.getValues() != null ? matcher.getValues()
                : matcher.getValue() != null ? Collections.singletonList(matcher.getValue()) : Collections.<String>emptyList();
        boolean contained = false;
        for (String v : values) {
            if (v.equalsIgnoreCase(value)) {
                contained = true;
                break;
            }
        }
        String op = matcher.getOp();
        if ("ne".equals(op) || "not_in".equals(op)) {
            return !contained;
        }
        return contained;
    }

    public boolean isLocal() {
        return local;
    }

    public ControllerData getControllerData(String placementId) {
        return controllers.get(placementId);
    }

    public java.util.Set<String> getPlacementIds() {
        return controllers.keySet();
    }

    public GlobalConfig getGlobalConfig() {
        return data == null ? null : data.getGlobalConfig();
    }

    public Map<Integer, AdnData> getAdnDataMap() {
        if (data == null || data.getAdns() == null) {
            return Collections.emptyMap();
        }
        return data.getAdns();
    }

    public int getPoolTest() {
        return data == null ? 0 : data.getPoolTest();
    }

    /** Whether the placement's waterfall still has an instance of the network. */
    public boolean containsPlatform(String placementId, String platform) {
        ControllerData controller = controllers.get(placementId);
        if (controller == null || controller.getGroups() == null || TextUtils.isEmpty(platform)) {
            return false;
        }
        for (GroupData group : controller.getGroups()) {
            if (group.getAdList() == null) {
                continue;
            }
            for (OptAdInfoInner ad : group.getAdList()) {
                if (String.valueOf(ad.getPlatformId()).equals(platform)) {
                    return true;
                }
            }
        }
        return false;
    }
}
