package com.cylerix.android.phonecleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the junk list (app caches, residuals, ads, APKs, thumbnails ...). status is 0 when
 * nothing is selected, 1 when part is, 2 when all is; chooseSize is the selected part's size.
 */
public class TrashGroup {
    public String name;
    public int nameResId;
    public int iconResId;
    public int type;
    public boolean isExpand;
    public long totalSize;
    public long chooseSize;
    public int status;
    public List<TrashChild> childList = new ArrayList<>();

    /** Selects or clears the whole group, its children and their details. */
    public void setChecked(boolean checked) {
        status = checked ? 2 : 0;
        chooseSize = checked ? totalSize : 0;
        if (childList != null) {
            for (TrashChild child : childList) {
                child.setChecked(checked);
            }
        }
    }

    public List<TrashChild> getChildList() {
        return childList;
    }

    /** The children of a fully selected group start selected too. */
    public void setChildList(List<TrashChild> childList) {
        this.childList = childList;
        if (status == 2) {
            setChecked(true);
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        if (status == 2) {
            chooseSize = totalSize;
        }
    }

    public void remTotalSize(long size) {
        setTotalSize(totalSize - size);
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
