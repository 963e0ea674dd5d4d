package com.jalvator.ads.ad.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of a placement's waterfall: its instances, in order, and its CloudSmith levels.
 */
@Keep
public class GroupData {
    @SerializedName("group_id")
    private long groupId;
    @SerializedName("instances")
    private List<OptAdInfoInner> adList;
    @SerializedName("cloudsmith")
    private CloudSmithConfig cloudsmith;

    public long getGroupId() {
        return groupId;
    }

    public List<OptAdInfoInner> getAdList() {
        return adList;
    }

    public CloudSmithConfig getCloudsmith() {
        return cloudsmith;
    }

    /**
     * Default level (1-based) of the group and the counts that move an instance up or down.
     */
    @Keep
    public static class CloudSmithConfig {
        @SerializedName("default_level")
        private int defaultLevel = 1;
        @SerializedName("request_base_threshold")
        private int requestBaseThreshold;
        @SerializedName("promote_threshold")
        private double promoteThreshold;
        @SerializedName("demote_threshold")
        private double demoteThreshold;

        public int getDefaultLevel() {
            return defaultLevel;
        }

        public int getRequestBaseThreshold() {
            return requestBaseThreshold;
        }

        public double getPromoteThreshold() {
            return promoteThreshold;
        }

        public double getDemoteThreshold() {
            return demoteThreshold;
        }
    }
}
