package com.jalvator.ads.optBean.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST /v4/bidv1: the placement and, per bidding instance, its network and token.
 */
@Keep
public class AdBidReq {
    @SerializedName("placement_id")
    private final String placementId;
    @SerializedName("instances")
    private final List<Instance> instances = new ArrayList<>();

    public AdBidReq(String placementId) {
        this.placementId = placementId;
    }

    public void addInstance(long instanceId, int adnId, String token) {
        instances.add(new Instance(instanceId, adnId, token));
    }

    public List<Instance> getInstances() {
        return instances;
    }

    @Keep
    public static class Instance {
        @SerializedName("instance_id")
        private final long instanceId;
        @SerializedName("adn_id")
        private final int adnId;
        @SerializedName("token")
        private final String token;

        Instance(long instanceId, int adnId, String token) {
            this.instanceId = instanceId;
            this.adnId = adnId;
            this.token = token;
        }
    }
}
