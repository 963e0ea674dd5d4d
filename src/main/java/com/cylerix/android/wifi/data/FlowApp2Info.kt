/*
 * Mutable per-app entry (name, optional icon, dayOrMonth, uid) that is also a BaseEventBean.
 */
package com.cylerix.android.wifi.data

import android.graphics.drawable.Drawable
import com.pelrivik.android.base.BaseEventBean

data class FlowApp2Info(var name: String, var icon:Drawable?, var dayOrMonth:String, var uid:Int) : BaseEventBean()
