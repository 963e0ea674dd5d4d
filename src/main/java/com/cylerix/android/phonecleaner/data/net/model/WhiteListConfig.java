/*
 * Network model holding a string list library, an is_latest flag, and version and loacl_version
 * numbers.
 */
package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

public class WhiteListConfig extends BaseModel {
    public List<String> library;
    public boolean is_latest;
    public long version;
    public long loacl_version;
}
