/*
 * Holds one keyword string and its integer hot value.
 */
package com.cylerix.android.browser.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class BroswerGetHotwords extends BaseLocalModel {
    public int hot;
    public String keyword;
}
