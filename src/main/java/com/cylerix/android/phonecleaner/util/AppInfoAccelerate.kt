/*
 * Serializable holder for one app's package name, icon, display name, usage times and blacklist
 * flag. Every field starts null or false and is filled in through setters.
 */
package com.cylerix.android.phonecleaner.util

import android.graphics.drawable.Drawable
import java.io.Serializable

class AppInfoAccelerate : Serializable {

    /**
     * 包名
     */
    var packageName: String? = null
    /**
     * 应用icon
     */
    var icon: Drawable? = null

    /**
     * 应用程序名字
     */
    var appName: String? = null
    /**
     *
     * 应用程序最后上次使用时间
     */
    var lastTimeUsed: Long? = null
    /**
     * App 使用时间
     */
    var totalTime: Long? = null

    // true说明被加入黑名单
    var isBlackList: Boolean = false
}
