package com.cylerix.android.phonecleaner.util

/**
 * Answer of PermissionHelper2.showPermissionRemind: remind now (with the remind type), or not today.
 */
interface RemindCallback {
    fun onNoRemind()

    fun onRemind(type: Int)
}
