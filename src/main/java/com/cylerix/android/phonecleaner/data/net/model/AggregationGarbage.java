package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;
import java.util.Map;

/**
 * A versioned cleaning library: paths grouped by package (or type) and cache type. localVersion
 * is the version the device held before the request (-1 for none).
 */
public class AggregationGarbage extends BaseModel {
    public boolean is_latest;
    public long version;
    public long localVersion;
    public Map<String, ? extends Map<String, List<String>>> library;
}
