/*
 * Holds one navigation entry: its name, url, icon url, id, type and order number.
 */
package com.cylerix.android.browser.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class BroswerNavigations extends BaseLocalModel {
    public String icon_url;
    public int id;
    public String name;
    public int order_num;
    public int type;
    public String url;
}
