package com.jalvator.ads.bid;

/**
 * An instance's bid: its price, currency, a reason when it is a placeholder, and whom to tell
 * the outcome.
 */
public class BidInfo {
    private final double price;
    private final String currency;
    private final String reason;
    private final BidResultListener listener;
    private final java.util.Map<String, Object> extras = new java.util.HashMap<>();
    private String bidId;

    public BidInfo(double price, String currency, String reason, BidResultListener listener) {
        this.price = price;
        this.currency = currency;
        this.reason = reason;
        this.listener = listener;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReason() {
        return reason;
    }

    public BidResultListener getListener() {
        return listener;
    }

    /** The network's id of the bid, which a load with this bid hands back to the network. */
    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    /** Keeps a network object that belongs to the bid, such as the ad it was fetched with. */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
