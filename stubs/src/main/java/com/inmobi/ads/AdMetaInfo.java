/* Stand-in for the InMobi SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.inmobi.ads;

/** What InMobi tells of a fetched ad: its bid and creative id. A placeholder bids nothing. */
public class AdMetaInfo {
    private final double bid;
    private final String creativeID;

    public AdMetaInfo(double bid, String creativeID) {
        this.bid = bid;
        this.creativeID = creativeID;
    }

    public double getBid() {
        return bid;
    }

    public String getCreativeID() {
        return creativeID;
    }
}
