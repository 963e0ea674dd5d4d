/*
 * Runs the given callback on click, except when AppActionUtils.isFastClick() reports a too-rapid
 * tap, which is dropped.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * CPU关闭点击监听器
 */
class CpuCloseClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        callback.invoke(v)
    }
}
