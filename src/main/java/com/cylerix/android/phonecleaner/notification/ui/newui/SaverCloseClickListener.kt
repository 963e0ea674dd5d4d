/*
 * Click listener that skips a click whenever AppActionUtils.isFastClick() returns true and
 * otherwise forwards the clicked view to its callback.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

class SaverCloseClickListener(
    private val callback: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        callback(v)
    }
}
