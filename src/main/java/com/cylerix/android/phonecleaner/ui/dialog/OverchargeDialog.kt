package com.cylerix.android.phonecleaner.ui.dialog

import android.view.View
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R

/** Tells how to keep the battery from overcharging; its button closes it. */
class OverchargeDialog : BaseDialog() {
    override fun getLayoutId(): Int = R.layout.dialog_overcharge

    override fun initView(view: View?) {
        view?.findViewById<View>(R.id.btn_confirm)?.setOnClickListener { dismissAllowingStateLoss() }
    }
}
