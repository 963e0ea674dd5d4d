package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/** The junk library and the ad junk library in one reply. */
public class AggregationGarbageData extends BaseModel {
    public AggregationGarbage garbage;
    public AggregationGarbage ads_garbage;
}
