/*
 * Wraps a click callback so it runs only when AppActionUtils.isFastClick returns false at the
 * moment of the click.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

class CleanClickListener(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        // On true, the click is dropped and action is not called for it.
        if (AppActionUtils.isFastClick()) {
            return
        }
        action(v)
    }
}
