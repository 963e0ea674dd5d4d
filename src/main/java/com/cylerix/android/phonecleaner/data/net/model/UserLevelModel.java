package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/** The member level (0 none, 1 VIP, 2 SVIP), the subscribed period in months and its detail. */
public class UserLevelModel extends BaseModel {
    public int memberlevel;
    public int period;
    public UserLevelDetail detail;
}
