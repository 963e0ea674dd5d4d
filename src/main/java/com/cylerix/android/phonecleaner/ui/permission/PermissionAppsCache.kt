/*
 * Holds lists of DangerousPermissionsApp in one process-wide map keyed by string. Put stores the
 * caller's own list reference, and get returns null for an unknown key.
 */
package com.cylerix.android.phonecleaner.ui.permission

import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp

object PermissionAppsCache {
    private val permissionAppsMap = HashMap<String, ArrayList<DangerousPermissionsApp>>()

    fun putPermissionApps(key: String, value: ArrayList<DangerousPermissionsApp>) {
        permissionAppsMap[key] = value
    }

    fun getPermissionApps(key: String): ArrayList<DangerousPermissionsApp>? {
        return permissionAppsMap[key]
    }

    fun clearPermissionApps() {
        // Lists are emptied in place, so a list handed out earlier by get also becomes empty.
        for (value in permissionAppsMap.values) {
            value.clear()
        }
        permissionAppsMap.clear()
    }
}
