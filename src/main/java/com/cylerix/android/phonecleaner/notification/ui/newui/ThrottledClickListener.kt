/*
 * Wraps a click callback so that it runs only when AppActionUtils.isFastClick returns false.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View

import com.pelrivik.android.base.utils.AppActionUtils

// 避免双击问题
class ThrottledClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) return
        callback(v)
    }
}
