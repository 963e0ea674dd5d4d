/*
 * Wraps a click lambda so that it runs only when AppActionUtils.isFastClick reports the tap is not
 * too soon after the last one.
 */
package com.cylerix.android.phonecleaner.widget

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 功能点击监听器
 */
class FunctionClickListener(private val clickAction: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!AppActionUtils.isFastClick()) {
            clickAction(v)
        }
    }
}
