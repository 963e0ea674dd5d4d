/*
 * Runs the given action for a click unless AppActionUtils.isFastClick marks it as a too-quick
 * repeat.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

class RecButtonClickListener(private val action: (v: View)->Unit) : View.OnClickListener {
    override fun onClick(v:View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        action(v)
    }
}
