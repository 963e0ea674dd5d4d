package com.cylerix.android.phonecleaner.data.net.model;

/** A VIP privilege shown on the VIP page: its picture and its name. */
public class Vip {
    private final int resId;
    private final int nameId;

    public Vip(int resId, int nameId) {
        this.resId = resId;
        this.nameId = nameId;
    }

    public int getResId() {
        return resId;
    }

    public int getNameId() {
        return nameId;
    }
}
