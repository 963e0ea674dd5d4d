/*
 * Shared data model behind the recovery list's file beans: a set of public fields with getters and
 * setters, string constants for file categories, and integer codes for upload and download states.
 * Instances sort by modifyTime through compareTo, while equals and hashCode look only at the
 * runtime class and filePath. The image and audio subclasses add a list view type, and the adapter
 * reads filePath, fileSize and name from them.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class TrashFileModel implements Comparable<TrashFileModel>, Serializable {
    /**
     * Category strings; each value equals its constant's name except VEDIO_TYPE, whose value is
     * VIDEO_TYPE, so compare against the constants rather than typing the names.
     */
    public static final String IMAGE_TYPE = "IMAGE_TYPE";
    public static final String VEDIO_TYPE = "VIDEO_TYPE";
    public static final String AUDIO_TYPE = "AUDIO_TYPE";
    public static final String ZIP_TYPE = "ZIP_TYPE";
    public static final String OTHER_TYPE = "OTHER_TYPE";
    public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    public static final String EPUM_TYPE = "EPUM_TYPE";
    public static final String CONNECT_TYPE = "CONNECT_TYPE";
    public static final String USER_APK_TYPE = "USER_APK_TYPE";
    public static final String SYSTEM_APK_TYPE = "SYSTEM_APK_TYPE";
    public static final String CLOUD_GUIDE_TYPE = "CLOUD_GUIDE_TYPE";
    /**
     * State codes run 1 to 10 without gaps, upload states first, then download states; 0, the
     * default of an int field, matches none of them.
     */
    public static final int WILL_UPLOAD = 1;
    public static final int UPLOADING = 2;
    public static final int UPLOAD_PAUSE = 3;
    public static final int UPLOAD_END = 4;
    public static final int UPLOAD_CANCEL = 5;
    public static final int WILL_DOWMLOAD = 6;
    public static final int DOWMLOADING = 7;
    public static final int DOWMLOAD_PAUSE = 8;
    public static final int DOWMLOAD_END = 9;
    public static final int DOWMLOAD_CANCEL = 10;
    public int id;//ID
    public String fileImageUrl;
    public String name;// 文件名称
    public String size; //文件大小
    /**
     * Numeric size, separate from the size string; the adapter formats it only when above 0, and
     * nothing here keeps the two in step.
     */
    public long fileSize;
    public String typeImageUrl;// 文件类型图片URL
    /**
     * toString prints every byte of this array, so logging a bean with large image bytes gives a
     * very long line.
     */
    public byte[] fileImagebytes;// 文件类型图片
    public String filePath;
    public boolean isChecked;
    public String type;//文件类型
    public long duration;// 时长
    /**
     * Sort key for compareTo.
     */
    public long modifyTime;
    public String thumbPath;// 缩略图path
    public int downloadPercentage;//下载百分比
    public int uploadPercentage;//上传百分比
    public String hasDownloadSize;
    public String downloadSpeed;//下载速度
    public int allFileNums;
    /**
     * Boxed, so it may be null; toString then prints null, and unboxing it into a long would throw
     * NullPointerException.
     */
    public Long effectiveTime;
    public int state;
    public String comeFrom;
    public String date;
    public String deviceId;

    /**
     * Leaves every field at its default: null references, zero numbers, false flags.
     */
    public TrashFileModel() {
    }

    /**
     * Copies the arguments into fields one to one; fileSize, comeFrom, date and deviceId are not
     * parameters and stay at 0 or null, so a bean made this way shows no size in the adapter until
     * setFileSize is called. The byte array is stored as the same reference, not copied.
     */
    public TrashFileModel(int id, String fileImageUrl, String name, String size, String typeImageUrl, byte[] fileImagebytes, String filePath, boolean isChecked, String type, long duration, long modifyTime, String thumbPath, int downloadPercentage, int uploadPercentage, String hasDownloadSize, String downloadSpeed, int allFileNums, Long effectiveTime, int state) {
        this.id = id;
        this.fileImageUrl = fileImageUrl;
        this.name = name;
        this.size = size;
        this.typeImageUrl = typeImageUrl;
        this.fileImagebytes = fileImagebytes;
        this.filePath = filePath;
        this.isChecked = isChecked;
        this.type = type;
        this.duration = duration;
        this.modifyTime = modifyTime;
        this.thumbPath = thumbPath;
        this.downloadPercentage = downloadPercentage;
        this.uploadPercentage = uploadPercentage;
        this.hasDownloadSize = hasDownloadSize;
        this.downloadSpeed = downloadSpeed;
        this.allFileNums = allFileNums;
        this.effectiveTime = effectiveTime;
        this.state = state;
    }

    /**
     * Orders by modifyTime ascending: 100 against 200 gives a negative result, so the older file
     * sorts first. A null argument throws NullPointerException. Ordering and equals use different
     * fields, so two files with equal times compare as 0 while staying unequal, and a sorted set
     * keeps only one of them.
     */
    @Override
    public int compareTo(TrashFileModel o) {
        return Long.valueOf(this.modifyTime).compareTo(o.getModifyTime());
    }

    /**
     * The getters and setters below read and write the public fields directly with no checks, so
     * field access and accessor calls always see the same values.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileImageUrl() {
        return fileImageUrl;
    }

    public void setFileImageUrl(String fileImageUrl) {
        this.fileImageUrl = fileImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTypeImageUrl() {
        return typeImageUrl;
    }

    public void setTypeImageUrl(String typeImageUrl) {
        this.typeImageUrl = typeImageUrl;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this bean.
     */
    public byte[] getFileImagebytes() {
        return fileImagebytes;
    }

    public void setFileImagebytes(byte[] fileImagebytes) {
        this.fileImagebytes = fileImagebytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }




    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }


    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }


    public int getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownloadPercentage(int downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public int getUploadPercentage() {
        return uploadPercentage;
    }

    public void setUploadPercentage(int uploadPercentage) {
        this.uploadPercentage = uploadPercentage;
    }

    public String getHasDownloadSize() {
        return hasDownloadSize;
    }

    public void setHasDownloadSize(String hasDownloadSize) {
        this.hasDownloadSize = hasDownloadSize;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getAllFileNums() {
        return allFileNums;
    }

    public void setAllFileNums(int allFileNums) {
        this.allFileNums = allFileNums;
    }

    /**
     * May return null; see effectiveTime.
     */
    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    /**
     * Lists every field in declaration order; subclasses that override it print their own field
     * ahead of these.
     */
    @Override
    public String toString() {
        return "TrashFileBean{" +
                "id=" + id +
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

    /**
     * Equal only for the same runtime class and equal filePath, so an image bean and an audio bean
     * with one path differ, and two beans of one class with null paths are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrashFileModel that = (TrashFileModel) o;
        return java.util.Objects.equals(filePath, that.filePath);
    }

    /**
     * Hashes filePath alone, 0 when null, matching equals so beans work as HashMap keys and
     * HashSet members.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(filePath);
    }

    /**
     * Static getters returning the category constants unchanged.
     */
    public static String getImageType() {
        return IMAGE_TYPE;
    }

    public static String getVideoType() {
        return VEDIO_TYPE;
    }

    public static String getAudioType() {
        return AUDIO_TYPE;
    }

    public static String getZipType() {
        return ZIP_TYPE;
    }

    public static String getOtherType() {
        return OTHER_TYPE;
    }

    public static String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    public static String getEpumType() {
        return EPUM_TYPE;
    }

    public static String getConnectType() {
        return CONNECT_TYPE;
    }

    public static String getUserApkType() {
        return USER_APK_TYPE;
    }

    public static String getSystemApkType() {
        return SYSTEM_APK_TYPE;
    }

    public static String getCloudGuideType() {
        return CLOUD_GUIDE_TYPE;
    }

    /**
     * Static getters returning the state codes unchanged.
     */
    public static int getWillUpload() {
        return WILL_UPLOAD;
    }

    public static int getUPLOADING() {
        return UPLOADING;
    }

    public static int getUploadPause() {
        return UPLOAD_PAUSE;
    }

    public static int getUploadEnd() {
        return UPLOAD_END;
    }

    public static int getUploadCancel() {
        return UPLOAD_CANCEL;
    }

    public static int getWillDowmload() {
        return WILL_DOWMLOAD;
    }

    public static int getDOWMLOADING() {
        return DOWMLOADING;
    }

    public static int getDowmloadPause() {
        return DOWMLOAD_PAUSE;
    }

    public static int getDowmloadEnd() {
        return DOWMLOAD_END;
    }

    public static int getDowmloadCancel() {
        return DOWMLOAD_CANCEL;
    }
}
