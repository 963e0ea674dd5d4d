package com.cylerix.android.phonecleaner.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the notification lists: a stored notification, or the header that hosts the ad.
 */
public class NotificationSection extends SectionEntity<NotificationInfo> {
    private boolean isAd;

    public NotificationSection(NotificationInfo info) {
        super(info);
    }

    public NotificationSection(boolean isHeader, boolean isAd) {
        super(isHeader, null);
        this.isAd = isAd;
    }

    public boolean isAd() {
        return isAd;
    }

    /** A row of a notification that was already seen. */
    public boolean isOld() {
        return t != null && t.getIsOld();
    }
}
