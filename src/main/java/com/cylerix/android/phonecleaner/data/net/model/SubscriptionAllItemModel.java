package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

/** The VIP and SVIP items on sale. */
public class SubscriptionAllItemModel extends BaseModel {
    public List<SubscriptionAll> vip;
    public List<SubscriptionAll> svip;
}
