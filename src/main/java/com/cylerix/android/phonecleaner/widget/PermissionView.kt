/*
 * Bottom floating permission panel using the permission_task_view layout, whose close button ends
 * the permission prompt through PermissionManager.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils

open class PermissionView(context: Context?, mode: Int) : PermissionViewBase(context, mode) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private fun findCachedView(target: PermissionViewBase, id: Int): View? {
        return viewCache.getOrPut(id) {
            target.findViewById(id) ?: return null
        }
    }

    /**
     * Runs from the base class init, before this class's own fields are initialized, so it relies
     * only on context; falls back to 230dp if the dimension lookup throws.
     */
    override fun getLayoutHeight(): Int {
        return try {
            context.resources.getDimensionPixelOffset(R.dimen.px320)
        } catch (e: Exception) {
            AdHelper.dpToPx(context, 230f)
        }

    }

    override fun getLayoutResourceId(): Int {
        return R.layout.permission_task_view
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
     * Acts on a new mode-1 instance rather than on this view: when AppUtils.isSpecialRom() is
     * true, that instance is registered with PermissionManager and plays the fly-away animation,
     * which later shows the guide view; otherwise it is dismissed at once. dismissPermission(true)
     * follows in both cases.
     */
    open fun dismissAndShowNext() {
        val baseView = PermissionView(context, 1)
        if (AppUtils.isSpecialRom()) {
            PermissionManager.setBasePermissionView(baseView)
            baseView.startDismissAnimation()
        } else {
            baseView.dismiss()
        }
        PermissionManager.dismissPermission(true)
    }
}
