package com.norsavia.urlchecker;

import android.content.Context;

import com.dorrarex.components.urlchecker.UrlInfo;

/**
 * Asks the cloud for a URL's reputation. The cloud can't be reached here
 * (ServiceLocator.isKsnAllowed), so every URL is unknown.
 */
public final class UrlReputationChecker {
    private volatile int checkMode;

    public UrlReputationChecker(Context context) {
    }

    public void setCheckMode(int mode) {
        this.checkMode = mode;
    }

    public UrlInfo checkUrl(String url) {
        // Without the cloud there is no reputation to give: the verdict is unknown.
        return new UrlInfo(0, 0L);
    }
}
