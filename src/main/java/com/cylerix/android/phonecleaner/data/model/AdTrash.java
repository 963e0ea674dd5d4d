package com.cylerix.android.phonecleaner.data.model;

/**
 * The files of one ad-junk cache type (type 33 in the junk list), named by that type.
 */
public class AdTrash extends BaseAdModel {
    private String adsGarbageType;
    private String cacheType;
    private int totalCount;

    public AdTrash(String name) {
        this.name = name;
        this.type = 33;
    }

    public void countTotalSize(long size) {
        totalSize += size;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
