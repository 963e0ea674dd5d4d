package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

/** A versioned whitelist; localVersion is the version the device held before the request. */
public class AggregationWhiteList extends BaseModel {
    public boolean is_latest;
    public long version;
    public long localVersion;
    public List<String> library;
}
