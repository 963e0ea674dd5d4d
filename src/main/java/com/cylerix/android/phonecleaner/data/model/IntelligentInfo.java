package com.cylerix.android.phonecleaner.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the deep-clean lists: a group (ITEM_TYPE_GROUP, with its child rows in list and the
 * list type in groupType), a child (an APK, photo, screenshot, video or voice file in data), a
 * title, a button, an ad, or a "more" card. Selection uses the ITEM_STATUS_* values.
 */
public class IntelligentInfo implements MultiItemEntity {
    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_ITEM_TITLE = 2;
    public static final int ITEM_TYPE_ITEM_BUTTON = 3;
    public static final int ITEM_TYPE_MORE_RECOMMEND = 4;
    public static final int ITEM_TYPE_APK = 10;
    public static final int ITEM_TYPE_PHOTO_LIST = 11;
    public static final int ITEM_TYPE_SCREENSHOT_LIST = 12;
    public static final int ITEM_TYPE_VIDEO_LIST = 13;
    public static final int ITEM_TYPE_VOICE_LIST = 14;
    public static final int ITEM_TYPE_AD = 20;
    public static final int ITEM_TYPE_AD2 = 21;

    public static final int ITEM_STATUS_EMPTY = 0;
    public static final int ITEM_STATUS_SECTION = 1;
    public static final int ITEM_STATUS_ALL = 2;

    private final int itemType;
    private int isStatus = ITEM_STATUS_EMPTY;
    private int groupType;
    private int moreRecommendType;
    private String title;
    private Object data;
    private long totalSize;
    private long selectSize;
    private int totalCount;
    private List<IntelligentInfo> list = new ArrayList<>();

    public IntelligentInfo(int itemType) {
        this.itemType = itemType;
    }

    /** A group row. */
    public IntelligentInfo(String title, long totalSize, long selectSize) {
        this(ITEM_TYPE_GROUP);
        this.title = title;
        this.totalSize = totalSize;
        this.selectSize = selectSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /** Columns taken in the 4-column deep-clean grid: photo, screenshot and video files one each. */
    public int getSpanSize() {
        return itemType == ITEM_TYPE_PHOTO_LIST || itemType == ITEM_TYPE_SCREENSHOT_LIST
                || itemType == ITEM_TYPE_VIDEO_LIST ? 1 : 4;
    }

    public int getIsStatus() {
        return isStatus;
    }

    public void setIsStatus(int isStatus) {
        this.isStatus = isStatus;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMoreRecommendType() {
        return moreRecommendType;
    }

    public void setMoreRecommendType(int moreRecommendType) {
        this.moreRecommendType = moreRecommendType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSelectSize() {
        return selectSize;
    }

    public void setSelectSize(long selectSize) {
        this.selectSize = selectSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<IntelligentInfo> getList() {
        return list;
    }

    public void setList(List<IntelligentInfo> list) {
        this.list = list;
    }
}
