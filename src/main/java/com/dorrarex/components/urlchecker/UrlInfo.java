package com.dorrarex.components.urlchecker;

/**
 * A URL's reputation: verdict (0 unknown, 1 good, 2 bad) and its category bits.
 */
public final class UrlInfo {
    public int mVerdict;
    public long mCategories;

    public UrlInfo(int verdict, long categories) {
        this.mVerdict = verdict;
        this.mCategories = categories;
    }
}
