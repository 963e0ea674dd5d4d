/*
 * Holds one share item: title, content, url, image, platform, id and ctime timestamp.
 */
package com.cylerix.android.browser.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class ShareModel extends BaseModel {
    public String content;
    public long ctime;
    public int id;
    public String img;
    public String platform;
    public String title;
    public String url;
}
