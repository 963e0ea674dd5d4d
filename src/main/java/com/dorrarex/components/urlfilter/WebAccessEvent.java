package com.dorrarex.components.urlfilter;

import java.io.InputStream;

/**
 * A web page request that the filter caught: its URL, how it was found, and the page to show
 * instead when it is blocked.
 */
public final class WebAccessEvent {
    /** How a URL was found to be filtered. */
    public enum DetectionMethod {
        Category,
        Reputation,
        Exclusion
    }

    public final String url;
    public final DetectionMethod detectionMethod;
    private volatile InputStream blockPage;

    public WebAccessEvent(String url, DetectionMethod detectionMethod) {
        this.url = url;
        this.detectionMethod = detectionMethod;
    }

    /** Blocks the request; the data, when given, is the page shown instead. */
    public void block(InputStream data) {
        this.blockPage = data != null ? data : new java.io.ByteArrayInputStream(new byte[0]);
    }

    public boolean isBlocked() {
        return blockPage != null;
    }

    public InputStream getBlockPage() {
        return blockPage;
    }
}
