/*
 * A dialog that only inflates dialog_placeholder and adds no data or listeners. onKey returns
 * false, so every key goes to default dialog handling.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R

class PlaceholderDialog : BaseDialog() {

    override fun initView(view: View?) {  }

    override fun initData() {  }

    override fun getLayoutId(): Int {
        return R.layout.dialog_placeholder
    }

    override fun initListener() {  }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
