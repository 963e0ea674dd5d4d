/*
 * Provides a loading dialog that only supplies its layout, leaves its view, data and listener
 * hooks empty, and returns false from onKey so that it consumes no key events.
 */
package com.android.pelrivik.baseui

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

class LoadingDialog: BaseDialog() {

    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    protected override fun initView(view: View) {

    }

    override fun getLayoutId() = R.layout.dialog_loading

    protected override fun initData() {

    }

    protected override fun initListener() {

    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }
}
