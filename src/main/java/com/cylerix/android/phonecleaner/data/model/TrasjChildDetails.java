package com.cylerix.android.phonecleaner.data.model;

import java.util.List;

/**
 * A detail row under a junk entry: one cache file of an app, one system-cache app (trashType 0,
 * icon holding its package name), or the pooled log files of an app (null path, logFileList).
 */
public class TrasjChildDetails {
    private String name;
    private String path;
    private String packageName;
    private String icon;
    private long size;
    private int trashType;
    private boolean isSelect;
    private String cacheType;
    private String cacheTypeName;
    private List<String> logFileList;

    /** The pooled log-file row: it carries its files in logFileList instead of a path. */
    public boolean isLogsCache() {
        return logFileList != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getTrashType() {
        return trashType;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }

    public List<String> getLogFileList() {
        return logFileList;
    }

    public void setLogFileList(List<String> logFileList) {
        this.logFileList = logFileList;
    }
}
