package com.cylerix.android.phonecleaner.data.model;

import java.util.List;

/**
 * One entry of a junk group: an app's cache (with its details), a leftover folder, an ad folder, an
 * APK ... trashType tells which. status and chooseSize follow TrashGroup's meaning.
 */
public class TrashChild {
    public String name;
    public String path;
    public String packageName;
    public long size;
    public int trashType;
    public boolean isSelect;
    public byte[] icon;
    public ApkInfo apkInfo;
    public List<TrasjChildDetails> details;
    public List<String> fileList;
    public int status;
    public long chooseSize;
    public boolean isExpand;
    public String cacheType;
    public boolean isAd;
    public String adsGarbageType;
    public int totalCount;

    /** Selects or clears this entry with all its details. */
    public void setChecked(boolean checked) {
        isSelect = checked;
        status = checked ? 2 : 0;
        chooseSize = checked ? size : 0;
        if (details != null) {
            for (TrasjChildDetails detail : details) {
                detail.setSelect(checked);
            }
        }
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

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public List<TrasjChildDetails> getDetails() {
        return details;
    }

    public void setDetails(List<TrasjChildDetails> details) {
        this.details = details;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getChooseSize() {
        return chooseSize;
    }

    public void setChooseSize(long chooseSize) {
        this.chooseSize = chooseSize;
    }

    public void addChooseSize(long size) {
        chooseSize += size;
    }

    public void remChooseSize(long size) {
        chooseSize -= size;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
