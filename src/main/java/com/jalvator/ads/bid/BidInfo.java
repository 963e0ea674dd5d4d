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
}
