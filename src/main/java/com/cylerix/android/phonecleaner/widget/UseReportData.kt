/*
 * A serializable record for one pie slice: an app's package and name, its value, and a color and
 * angle.
 */
package com.cylerix.android.phonecleaner.widget

import java.io.Serializable

class UseReportData : Serializable {
    var packageName = ""
    var appName = ""
    var value: Long = 0
    var color = 0
    var angle = 0f
}
