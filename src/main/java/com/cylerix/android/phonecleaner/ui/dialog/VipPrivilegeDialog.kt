/*
 * Shows a VIP privilege prompt built by inflating a ViewStub, then reports a close tap or an
 * upgrade tap to the optional OnVipDialogListener and dismisses. findView caches views in viewMap,
 * which onDestroyView empties.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * VIP会员特权页面
 */
class VipPrivilegeDialog: BaseDialog(), View.OnClickListener {
    val viewMap = mutableMapOf<Int, View?>()
    private var listener: OnVipDialogListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_privilege
    }

    /**
     * The stub is inflated before tv_vip is looked up; a failed lookup is not cached, so a view
     * from the stub's layout can still be found afterwards.
     */
    override fun initView(view: View?) {
        (findView(R.id.vs_vip_privilege) as ViewStub?)?.inflate()
        (findView(R.id.tv_vip) as TextView?)?.setText(R.string.vip_OPEN_NOW)
    }

    override fun initData() {
    }

    override fun initListener() {

        findView(R.id.iv_close)?.setOnClickListener(this)
        findView(R.id.tv_vip)?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewMap.clear()
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            // Close dismisses before notifying, while the VIP button notifies before dismissing.
            R.id.iv_close -> {
                dismiss()
                listener?.onCloseClick()
            }
            R.id.tv_vip -> {
                listener?.onVipClick()
                dismiss()
            }
        }
    }

    fun findView(id: Int): View? {
        var view = this.viewMap[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                this.viewMap[id] = view
            }
        }
        return view
    }

    /**
     * Returns nothing, so unlike the sibling dialogs' setters it cannot be chained.
     */
    fun setListener(listener: OnVipDialogListener?) {
        this.listener =  listener
    }

    /**
     * 关闭或点击VIP按钮的监听
     */
    interface OnVipDialogListener {
        fun onCloseClick()
        fun onVipClick()
    }

    /**
     * False lets the back key and every other key reach the default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
