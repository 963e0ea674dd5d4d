/*
 * Click listener that ignores clicks AppActionUtils.isFastClick() flags and passes every other
 * clicked view to the callback.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

class ThrottledClickListener2(
    private val callback: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        callback(view)
    }
}
