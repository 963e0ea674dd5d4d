package com.cylerix.android.phonecleaner.ui.special.clean;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.data.model.AppSpecialTrash;

import java.util.ArrayList;

/**
 * What the app media clean found: the apps' cache entries (trashList, which the result screen lists
 * too) and the media by kind with their sizes.
 */
public class SpecialCleanData {
    public static ArrayList<AppSpecialTrash> trashList = new ArrayList<>();

    private final ArrayList<Media> imageList = new ArrayList<>();
    private final ArrayList<Media> videoList = new ArrayList<>();
    private final ArrayList<Media> voiceList = new ArrayList<>();
    private final ArrayList<Media> docList = new ArrayList<>();
    private long imageSize;
    private long videoSize;
    private long voiceSize;
    private long docSize;

    public ArrayList<Media> getImageList() {
        return imageList;
    }

    public ArrayList<Media> getVideoList() {
        return videoList;
    }

    public ArrayList<Media> getVoiceList() {
        return voiceList;
    }

    public ArrayList<Media> getDocList() {
        return docList;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVoiceSize() {
        return voiceSize;
    }

    public void setVoiceSize(long voiceSize) {
        this.voiceSize = voiceSize;
    }

    public long getDocSize() {
        return docSize;
    }

    public void setDocSize(long docSize) {
        this.docSize = docSize;
    }
}
