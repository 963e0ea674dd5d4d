package com.cylerix.android.browser.net.model;

import com.pelrivik.android.base.BaseModel;

/**
 * This extends com.pelrivik.android.base.BaseModel, unlike the net.model responses.
 */
public class BrowserSearchModel extends BaseModel {
    public String keyword;
    public String search_type;
}
