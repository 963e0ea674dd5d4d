package com.cylerix.android.phonecleaner.bean;

import java.io.Serializable;

/**
 * A file that is being saved out of an app's folder: where it is now and the name it is saved
 * under.
 */
public class MediaSaveInfo implements Serializable {
    public String currPath;
    public String name;
    public long size;

    public static MediaSaveInfo convertMedia(Media media, String currPath) {
        MediaSaveInfo info = new MediaSaveInfo();
        info.currPath = currPath;
        info.name = media.name;
        info.size = media.size;
        return info;
    }
}
