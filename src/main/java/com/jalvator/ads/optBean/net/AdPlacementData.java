/*
 * Holds one placement's ad rules as Gson parses them from JSON: the placement id and ad type, plus
 * a list of rules. Each rule carries an abt id, a rule id, a version, a settings object, groups
 * and matchers. Fields marked transient (instance ids, country and the delivery record) are
 * skipped by Gson, so they are null after parsing and get values only through their setters. The
 * @Keep annotations stop code shrinking from removing these classes and members, so
 * reflection-based parsing still finds them.
 */
package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.jalvator.ads.ad.data.AdRecord;
import com.jalvator.ads.ad.data.GroupData;

import java.util.List;

/**
 * 广告规则列表，包含广告的所有设置
 */
@Keep
public class AdPlacementData {

    /**
     * Settings for one rule. An int whose key is missing from the JSON stays 0. The two strategy
     * constants are static, so Gson neither reads nor writes them, and getStrategyMode() is meant
     * to be compared against them.
     */
    @Keep
    public static class AdPlacementSetting {
        //瀑布流
        public static int STRATEGY_MODE_WATERFALL = 1;
        //混排
        public static int STRATEGY_MODE_MIX = 2;
        //缓存库存
        @SerializedName("inventory_limit")
        private int cacheCount;

        //并发数
        @SerializedName("concurrency_limit")
        private int countInGroup;

        @SerializedName("binary_config")
        private int binaryConfig;

        //策略模式 1:瀑布流
        @SerializedName("strategy_mode")
        private int strategyMode;

        @SerializedName("cloudsmith_enable")
        private int cloudSmithEnable;

        public int getCacheCount() {
            return cacheCount;
        }

        public int getCountInGroup() {
            return countInGroup;
        }

        public int getBinaryConfig() {
            return binaryConfig;
        }

        public int getStrategyMode() {
            return strategyMode;
        }

        public int getCloudSmithEnable() {
            return cloudSmithEnable;
        }
    }

    /**
     * One entry of the rules list. Groups and matchers stay null when their JSON keys are absent,
     * so check them for null before iterating.
     */
    @Keep
    public static class AdPlacementRule {
        @SerializedName("abt_id")
        private long abtId;
        @SerializedName("rule_id")
        private long ruleId;
        @SerializedName("version")
        private long version;
        @SerializedName("settings")
        private AdPlacementSetting setting;
        @SerializedName("groups")
        private List<GroupData> groups;
        @SerializedName("matcher")
        private List<AdPlacementMatcher> matchers;

        public long getAbtId() {
            return abtId;
        }

        public long getRuleId() {
            return ruleId;
        }

        public AdPlacementSetting getSetting() {
            return setting;
        }

        public List<GroupData> getGroups() {
            return groups;
        }

        public List<AdPlacementMatcher> getMatchers() {
            return matchers;
        }

        public long getVersion() {
            return version;
        }
    }


    /**
     * A single condition held as raw strings: a dimension, an op, and either one value or a list
     * of values. Nothing here interprets the op or checks which of the two value forms is filled.
     */
    @Keep
    public static class AdPlacementMatcher {
        @SerializedName("dimension")
        private String dimension;
        @SerializedName("value")
        private String value;
        @SerializedName("op")
        private String op;
        @SerializedName("values")
        private List<String> values;

        public String getDimension() {
            return dimension;
        }

        public String getValue() {
            return value;
        }

        public String getOp() {
            return op;
        }

        public List<String> getValues() {
            return values;
        }
    }

    /**
     * 盘位id
     */
    @SerializedName("placement_id")
    private String placementId;

    /**
     * Numeric ad type; it is 0 if the key is missing.
     */
    @SerializedName("ad_type")
    private int adType;


    /**
     * Transient, like the country field below, so it never comes from JSON and only setInstanceIds
     * gives it a value.
     */
    private transient String instanceIds;

    private transient String country;

    /**
     * Null when the response has no rules key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("rules")
    private List<AdPlacementRule> rules;

    /**
     * 广告投放记录
     */
    private transient AdRecord adExtraInfo;

    /**
     * Returns null until setAdExtraInfo has been called on this instance.
     */
    public AdRecord getAdExtraInfo() {
        return adExtraInfo;
    }

    public void setAdExtraInfo(AdRecord adExtraInfo) {
        this.adExtraInfo = adExtraInfo;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<AdPlacementRule> getRules() {
        return rules;
    }

    public String getInstanceIds() {
        return instanceIds;
    }

    public void setInstanceIds(String instanceIds) {
        this.instanceIds = instanceIds;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
