package com.cylerix.android.phonecleaner.data.model;

import java.io.Serializable;

/**
 * One app of the app media cleaner, with the size of its cleanable files.
 */
public class AppSpecialTrash implements Serializable {
    private String pkgName;
    private String appName;
    private long size;
    private boolean selected;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
