/*
 * A trash-file model for one video entry. It adds a thumbnail file path to the inherited fields
 * and reports item type 3 to multi-type list adapters. It renders every field as text, including
 * the image byte array.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Arrays;

public class TrashVedioBean extends TrashFileModel implements Serializable, MultiItemEntity {
    /**
     * The thumbnail path is public and is also exposed through the getter and setter, so both
     * forms of access read and write the same value.
     */
    public String thumbFilePath;

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }


    @Override
    public String toString() {
        // Arrays.toString prints the bytes of fileImagebytes, or "null", rather than the array's
        // identity hash, so the output can get long for large images.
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

    @Override
    public int getItemType() {
        // This is a constant, so every instance of this class maps to the same view type and all
        // video entries share one layout in a multi-item adapter.
        return 3;
    }
}
