/*
 * A permission-guide dialog for the desktop-shortcut permission. It fills its tip, name and
 * description texts, runs the base setup and wires a close button. Closing builds a fresh instance
 * with dismissMode 1. On ROMs that AppUtils.isSpecialRom reports, that instance goes to
 * PermissionManager and starts its dismiss animation; otherwise it is dismissed directly. Either
 * way, PermissionManager is then told the shortcut prompt was dismissed.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.pelrivik.android.base.utils.AppActionUtils

class ShortcutPermissionView(context: Context?, dismissMode: Int) :
        PermissionViewBase(context, dismissMode) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_shortcut_permission

    override fun getLayoutHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.shortcut_permission_height)

    override fun initView() {
        val tvTip = findViewById<TextView>(R.id.tvTip)
        tvTip.setText(R.string.Shortcut_on_desktop)
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.setText(R.string.Shortcut_Name)
        val tvDesc = findViewById<TextView>(R.id.tvDesc)
        tvDesc.setText(R.string.Shortcut_Description)
        super.initView()
        val ivClosePermission = findViewById<AppCompatImageView>(R.id.ivClosePermission)
        // The close button is optional: if the layout has no such view, no close listener is
        // attached.
        if (ivClosePermission != null) {
            ivClosePermission.setOnClickListener { view -> onCloseClick(view) }
        }
    }

    private fun onCloseClick(view: View) {
        // Taps that AppActionUtils.isFastClick reports as too quick are dropped, so one tap cannot
        // trigger two dismissals.
        if (AppActionUtils.isFastClick()) {
            return
        }
        showPermissionWindow()
    }


    fun showPermissionWindow() {
        // The dismissal acts on a new instance built with dismissMode 1, not on this view itself.
        val permissionView = ShortcutPermissionView(context, 1)
        if (AppUtils.isSpecialRom()) {
            PermissionManager.setBasePermissionView(permissionView)
            permissionView.startDismissAnimation()
        } else {
            permissionView.dismiss()
        }
        // This runs after either branch, so PermissionManager is notified whatever the ROM check
        // returned.
        PermissionManager.dismissShortcut(true)
    }

    override fun getGuideFloatViewMode(): Int = 5
}
