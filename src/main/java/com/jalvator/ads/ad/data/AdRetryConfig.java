/*
 * Mutable holder for a retry count, which is 4 until setRetryCount changes it.
 */
package com.jalvator.ads.ad.data;

public class AdRetryConfig {
    private int retryCount = 4;

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
