/*
 * Mutable holder for one loaded ad's request id, ad id, priority and two long values for its load
 * and expiry time. Each field has a plain getter and setter. Nothing here compares the fields, so
 * callers decide their units and whether an ad has expired.
 */
package com.jalvator.ads.ad.data;

public class AdRecord {
    private String requestId;
    private long loadTime;
    private long expireTime;
    private String adId;
    private int priority;

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public long getLoadTime() {
        return this.loadTime;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
