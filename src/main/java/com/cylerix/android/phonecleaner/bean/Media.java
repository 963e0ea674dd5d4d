package com.cylerix.android.phonecleaner.bean;

import java.io.Serializable;

/**
 * A media or other file of the media cleaners. mimeType: 1 image, 2 video, 3 other file, 4 voice
 * or audio, 5 document. timeType is the age bucket it is grouped under (-1: grouped by app).
 * Two Media are the same file when their paths are equal.
 */
public class Media implements Serializable, Cloneable {
    public String path;
    public String name;
    public long time;
    public long size;
    public int mimeType;
    public String originPath;
    public String pkgName;
    public String appName;
    public boolean isSelect;
    public boolean isCollect;
    public int timeType;
    public int audioPlayState;

    public Media() {
    }

    /** A shallow copy: the fields are copied, the strings shared. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Media(String path, String name, long time, long size, int mimeType) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.size = size;
        this.mimeType = mimeType;
    }

    public boolean isImage() {
        return mimeType == 1;
    }

    public boolean isVideo() {
        return mimeType == 2;
    }

    public boolean isFile() {
        return mimeType == 3;
    }

    public boolean isVoice() {
        return mimeType == 4;
    }

    public boolean isApk() {
        return path != null && path.toLowerCase().endsWith(".apk");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Media && path != null && path.equals(((Media) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
