/*
 * Serializable pair of package name and app name, both null until set.
 */
package com.cylerix.android.phonecleaner.util

import java.io.Serializable

class AppInfoDataIntent : Serializable {
    /**
     * 包名
     */
    var packageName: String? = null

    /**
     * 应用程序名字
     */
    var appName: String? = null

}
