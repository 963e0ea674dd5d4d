package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/**
 * A subscription as the server knows it. status: 0 hold, 1 active, 2 cancelled, 3 paused,
 * 4 grace, 5 expired, 9 held by another device.
 */
public class UserLevelDetail extends BaseModel {
    public boolean exist;
    public int status;
    public long expire_time;
    public String item_id;
}
