/*
 * Wraps a list of BroswerNavigations entries with a result code and a success flag.
 */
package com.cylerix.android.browser.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BrowserNavigationsModel extends BaseModel {
    public int code;
    /**
     * Starts as an empty list rather than null.
     */
    public List<BroswerNavigations> data = new ArrayList<>();
    public boolean success;
}
