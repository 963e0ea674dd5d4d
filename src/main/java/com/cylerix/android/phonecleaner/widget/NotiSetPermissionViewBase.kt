/*
 * Base class for the notification-setting permission view, tied to guide float mode 4.
 * openPermissionSetting gets a fresh view from the subclass and handles it by ROM type. On special
 * ROMs it hands the view to PermissionManager and starts its dismiss animation; elsewhere it
 * dismisses the view at once. It then dismisses the current notification-setting guide.
 * findCachedView keeps its own per-instance cache.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.view.View
import com.cylerix.android.phonecleaner.util.AppUtils
import java.util.LinkedHashMap

abstract class NotiSetPermissionViewBase constructor(context: Context?, mode: Int) :
    PermissionViewBase(context, mode) {
    @JvmField
    var viewCache18: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Subclasses return the instance that openPermissionSetting animates out or dismisses.
     */
    abstract fun getNewPermissionView(): NotiSetPermissionViewBase

    fun openPermissionSetting() {
        val newPermissionView = getNewPermissionView()
        if (AppUtils.isSpecialRom()) {
            PermissionManager.setBasePermissionView(newPermissionView)
            newPermissionView.startDismissAnimation()
        } else {
            newPermissionView.dismiss()
        }
        PermissionManager.dismissNotiSetPermission(true)
    }

    /**
     * Mode 4 matches the notification-setting branch in GuideFloatView.
     */
    override fun getGuideFloatViewMode(): Int {
        return 4
    }

    override fun findCachedView(id: Int): View? {
        var v = viewCache18[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache18[id] = v
            }
        }
        return v
    }
}
