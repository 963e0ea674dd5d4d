/*
 * Header row of the recovery list: getItemType always returns 1, so the adapter binds it with the
 * header case and reads only modifyTime to pick a today, yesterday or full-date title.
 */
package com.cylerix.android.phonecleaner.ui.filerecovery.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class HeadBean implements MultiItemEntity, Serializable {
    public String date;
    public int numbers;
    public boolean isCheck;
    public String id;
    /**
     * Separate from getItemType, which returns 1 whatever this holds.
     */
    public int type;
    public long modifyTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Sets date from the time argument plus numbers and isCheck; id stays null and type and
     * modifyTime stay 0, and a modifyTime of 0 makes the adapter skip the title.
     */
    public HeadBean(String time, int numbers, boolean isCheck) {
        this.date = time;
        this.numbers = numbers;
        this.isCheck = isCheck;
    }

    public HeadBean() {
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return "HeadBean{" +
                "date='" + date + '\'' +
                ", numbers=" + numbers +
                ", isCheck=" + isCheck +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
