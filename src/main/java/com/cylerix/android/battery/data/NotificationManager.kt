/*
 * Holds process-wide values in a singleton: fixed ids and an extra key, plus mutable fields,
 * including a `@Volatile` dialog-visible flag for cross-thread reads.
 */
package com.cylerix.android.battery.data

object NotificationManager {
    const val NOTIFICATION_TYPE_BATTERY4 = 10004
    const val NOTI_CTRL_ID_CHARGING = 20200612
    const val FROM_NOTIFICATION = "from_notification"
    var temp = ""
    var percent = 0
    var current = 0
    var useTime = 0L
    @Volatile
    var isShowBatteryDialog = false   // 記錄電池Dialog是否顯示，false:未顯示 ; true:顯示中
}
