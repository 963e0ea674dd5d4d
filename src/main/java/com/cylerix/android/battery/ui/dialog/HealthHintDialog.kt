/*
 * Shows a fixed hint layout and closes when the layout_dialog area is tapped, skipping taps that
 * AppActionUtils.isFastClick flags as too quick.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.cylerix.android.battery.R
import com.android.pelrivik.baseui.BaseDialog
import com.pelrivik.android.base.utils.AppActionUtils

class HealthHintDialog : BaseDialog() {
    override fun initView() {
        view?.findViewById<RelativeLayout?>(R.id.layout_dialog)?.setOnClickListener { onCloseClick(it) }
    }

    override fun initListener() {
    }

    override fun onViewCreated(view: View?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_health_hint
    }

    private fun onCloseClick(view: View) {
        if (AppActionUtils.isFastClick()) return
        dismissAllowingStateLoss()
    }

    /**
     * Returning false leaves the back key and other keys unconsumed here.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
