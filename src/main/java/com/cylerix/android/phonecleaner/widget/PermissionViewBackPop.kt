/*
 * Same close-and-hand-off flow as PermissionView, but with its own layout, a fixed height from the
 * px410 dimension, and PermissionManager.dismissBackPop(true) as the final step.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.pelrivik.android.base.utils.AppActionUtils

class PermissionViewBackPop(context: Context?, mode: Int) : PermissionViewBase(context, mode) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private fun findCachedView(target: PermissionViewBase, id: Int): View? {
        return viewCache.getOrPut(id) {
            target.findViewById(id) ?: return null
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.permission_task_view_back_pop
    }

    /**
     * Read during the base class init when mode is 0; unlike PermissionView, there is no fallback
     * if the dimension lookup throws.
     */
    override fun getLayoutHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.px410)

    }

    //绑定取消置底
    override fun bindCloseButton() {
        super.bindCloseButton()
        (findCachedView(this, R.id.ivClosePermission) as AppCompatImageView?)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            dismissAndShowNext()
        }

    }

    /**
     * Builds a new mode-1 instance; flagged ROMs register it and animate it away, others dismiss
     * it immediately, and then the back-pop is dismissed through PermissionManager.
     */
    fun dismissAndShowNext() {
        val baseView = PermissionViewBackPop(context, 1)
        if (AppUtils.isSpecialRom()) {
            PermissionManager.setBasePermissionView(baseView)
            baseView.startDismissAnimation()
        } else {
            baseView.dismiss()
        }
        PermissionManager.dismissBackPop(true)
    }
}
