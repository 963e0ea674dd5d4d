package com.cylerix.android.phonecleaner.bean;

import com.cylerix.android.phonecleaner.adapter.delegate.Expandable;

import java.util.ArrayList;
import java.util.List;

/**
 * A header of the media lists: the files of one age bucket (type = timeType), or of one app
 * (type -1, pkgName). Groups are equal when they stand for the same bucket or app. The header row
 * reads the bucket as its id, the package as its path, and the title and size that the presenters
 * set as its name and total.
 */
public class MediaGroup implements Expandable<Media> {
    private int type;
    private String name;
    private String pkgName;
    private String time;
    private String sizeText;
    private long totalSize;
    private boolean expanded;
    private List<Media> medias = new ArrayList<>();

    @Override
    public List<Media> getChildren() {
        return medias;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getId() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTimeType(int timeType) {
        this.type = timeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getPath() {
        return pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public void setSize(long size) {
        this.totalSize = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void setMedias(List<Media> medias) {
        this.medias = medias;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaGroup)) {
            return false;
        }
        MediaGroup other = (MediaGroup) o;
        if (type != other.type) {
            return false;
        }
        return type != -1 || (pkgName == null ? other.pkgName == null : pkgName.equals(other.pkgName));
    }

    @Override
    public int hashCode() {
        return type != -1 || pkgName == null ? type : pkgName.hashCode();
    }
}
