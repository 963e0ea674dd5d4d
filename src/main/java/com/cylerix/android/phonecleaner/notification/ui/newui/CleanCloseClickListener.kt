/*
 * Calls the given callback on click, unless AppActionUtils.isFastClick() reports the tap as too
 * rapid, in which case nothing happens.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 清理关闭点击监听器
 */
class CleanCloseClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        callback.invoke(v)
    }
}
