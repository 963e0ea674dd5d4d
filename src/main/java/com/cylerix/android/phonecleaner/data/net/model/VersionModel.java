package com.cylerix.android.phonecleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

/**
 * The newest version and how to offer it. updateMethod: 1 Play in-app update, 2 or 4 the app's
 * dialog (4 with downloadUrl); forceType 2 is never ignored.
 */
public class VersionModel extends BaseModel {
    public String version;
    public int versionCode;
    public boolean isLastest;
    public int updateMethod;
    public int updateType;
    public int forceType;
    public boolean forceUpdate;
    public String updateRate;
    public String comment;
    public String downloadUrl;
    public String title;
    public String redirectUrl;
}
