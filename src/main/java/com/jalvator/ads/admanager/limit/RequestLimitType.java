package com.jalvator.ads.admanager.limit;

/**
 * Which request limit held an instance back.
 */
public enum RequestLimitType {
    REQUEST_RETRY_LIMITED,
    REQUEST_FREQUENCY_LIMITED
}
