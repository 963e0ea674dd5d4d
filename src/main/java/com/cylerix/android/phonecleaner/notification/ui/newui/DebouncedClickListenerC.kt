/*
 * Wraps a click callback and drops the click whenever AppActionUtils.isFastClick() reports true,
 * otherwise passing the clicked view on.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 防抖动代理类
 */
class DebouncedClickListenerC(
    private val callback: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        callback(view)
    }

}
