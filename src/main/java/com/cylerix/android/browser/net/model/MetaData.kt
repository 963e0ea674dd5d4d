/*
 * Plain holder of device, app, locale and user fields, with os fixed to android and every other
 * value null or 0 until set.
 */
package com.cylerix.android.browser.net.model

class MetaData {
    val os: String = "android"
    var outerVersion: String? = null
    var appVersion: Int = 0
    var guid: String? = null //设备唯一标识
    var sysVersion: String? = null
    var lang: String? = null //用户设定语言
    var sysLang: String? = null //系统语言
    var timezone: String? = null
    var deviceId: String? = null
    var snId: String? = null
    var deviceModel: String? = null
    var token: String? = null
    var userid: String? = null
    var down: String? = null
}
