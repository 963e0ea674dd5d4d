package com.jalvator.ads.ad.data;

import java.util.List;

/**
 * The waterfall of one placement as the rule matched for this device sets it.
 */
public class ControllerData {
    public static final int STRATEGY_MODE_WATERFALL = 1;
    public static final int STRATEGY_MODE_MIX = 2;

    private final String placementId;
    private final int adType;
    private final long strategyId;
    private final String country;
    private final int strategyMode;
    private final int cloudSmithEnable;
    private final int cacheCount;
    private final List<GroupData> groups;

    public ControllerData(String placementId, int adType, long strategyId, String country,
                          int strategyMode, int cloudSmithEnable, int cacheCount, List<GroupData> groups) {
        this.placementId = placementId;
        this.adType = adType;
        this.strategyId = strategyId;
        this.country = country;
        this.strategyMode = strategyMode;
        this.cloudSmithEnable = cloudSmithEnable;
        this.cacheCount = cacheCount;
        this.groups = groups;
        if (groups != null) {
            for (GroupData group : groups) {
                if (group.getAdList() == null) {
                    continue;
                }
                for (OptAdInfoInner ad : group.getAdList()) {
                    ad.setPlacementId(placementId);
                    if (ad.getAdType() == 0) {
                        ad.setAdType(adType);
                    }
                }
            }
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public long getStrategyId() {
        return strategyId;
    }

    public String getCountry() {
        return country;
    }

    public int getStrategyMode() {
        return strategyMode;
    }

    public int getCloudSmithEnable() {
        return cloudSmithEnable;
    }

    /** How many loaded ads the placement keeps ready; at least one. */
    public int getCacheCount() {
        return Math.max(cacheCount, 1);
    }

    public List<GroupData> getGroups() {
        return groups;
    }
}
