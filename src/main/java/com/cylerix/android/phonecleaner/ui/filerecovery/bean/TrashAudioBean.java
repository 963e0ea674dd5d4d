/*
 * Audio entry of the recovery list: a TrashFileModel that reports view type 4 and adds its own
 * thumbnail path. The adapter's audio row reads only the inherited fileSize and name. Equality and
 * ordering come from TrashFileModel, so two beans match only by class and filePath.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Arrays;

public class TrashAudioBean extends TrashFileModel implements Serializable, MultiItemEntity {

    /**
     * Separate from the inherited thumbPath; each has its own getter and setter, and setting one
     * leaves the other unchanged.
     */
    public String thumbFilePath;

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }



    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * Prints this class's own field first, then every inherited field in the same order as
     * TrashFileModel.toString.
     */
    @Override
    public String toString() {
        return "TrashVedioBean{" +
                "thumbFilePath='" + thumbFilePath + '\'' +
                ", id=" + id +
                ", fileImageUrl='" + fileImageUrl + '\'' +
                ", name='" + name + '\'' +
                ", size='" + size + '\'' +
                ", fileSize=" + fileSize +
                ", typeImageUrl='" + typeImageUrl + '\'' +
                ", fileImagebytes=" + Arrays.toString(fileImagebytes) +
                ", filePath='" + filePath + '\'' +
                ", isChecked=" + isChecked +
                ", type='" + type + '\'' +
                ", duration=" + duration +
                ", modifyTime=" + modifyTime +
                ", thumbPath='" + thumbPath + '\'' +
                ", downloadPercentage=" + downloadPercentage +
                ", uploadPercentage=" + uploadPercentage +
                ", hasDownloadSize='" + hasDownloadSize + '\'' +
                ", downloadSpeed='" + downloadSpeed + '\'' +
                ", allFileNums=" + allFileNums +
                ", effectiveTime=" + effectiveTime +
                ", state=" + state +
                ", comeFrom='" + comeFrom + '\'' +
                ", date='" + date + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
