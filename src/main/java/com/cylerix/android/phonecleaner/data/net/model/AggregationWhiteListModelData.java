package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/** The four cleaning whitelists in one reply. */
public class AggregationWhiteListModelData extends BaseModel {
    public AggregationWhiteList garbage_package_whitelist;
    public AggregationWhiteList garbage_whitelist;
    public AggregationWhiteList ads_garbage_package_whitelist;
    public AggregationWhiteList ads_garbage_whitelist;
}
