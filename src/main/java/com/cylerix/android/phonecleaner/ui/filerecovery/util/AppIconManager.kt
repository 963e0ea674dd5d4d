package com.cylerix.android.phonecleaner.ui.filerecovery.util

import com.pelrivik.android.base.utils.MemberStatus

/**
 * The launcher icon states stored under "app_icon_state" (0 is the default icon). The new and VIP
 * icons belong to members, so they expire when the membership is gone.
 */
object AppIconManager {
    @JvmStatic
    fun getNewIconState(): Int = 1

    @JvmStatic
    fun getVipIconState(): Int = 2

    @JvmStatic
    fun getPendingIconState(): Int = 3

    @JvmStatic
    fun isIconExpired(): Boolean = !MemberStatus.isMember()
}
