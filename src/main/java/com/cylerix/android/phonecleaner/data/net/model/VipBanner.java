package com.cylerix.android.phonecleaner.data.net.model;

/** A VIP banner: its background, title and description. */
public class VipBanner {
    private final int backgroundResId;
    private final int titleId;
    private final int contentId;

    public VipBanner(int backgroundResId, int titleId, int contentId) {
        this.backgroundResId = backgroundResId;
        this.titleId = titleId;
        this.contentId = contentId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getContentId() {
        return contentId;
    }
}
