package com.jalvator.ads.bid.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of POST /v4/bidv1: one price per instance that bid.
 */
@Keep
public class BidResponse {
    @SerializedName("code")
    private int code = -1;
    @SerializedName("bids")
    private List<Bid> bids;

    public int getCode() {
        return code;
    }

    public List<Bid> getBids() {
        return bids;
    }

    @Keep
    public static class Bid {
        @SerializedName("instance_id")
        private long instanceId;
        @SerializedName("price")
        private double price;
        @SerializedName("currency")
        private String currency;
        @SerializedName("bid_id")
        private String bidId;

        public long getInstanceId() {
            return instanceId;
        }

        public double getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public String getBidId() {
            return bidId;
        }
    }
}
