/*
 * Mutable record of an ssid, capabilities string and level, also a BaseEventBean.
 */
package com.cylerix.android.wifi.data

import com.pelrivik.android.base.BaseEventBean

data class WifiInfo(var ssid: String, var capabilities: String, var level: Int) : BaseEventBean()
