/*
 * Binds a compact network row. It uses the same level-to-icon mapping as the full row, always
 * hides the lock icon, shows a tick for the connected SSID and sets the SSID text, with no
 * subtitle and no type check. Views are found once and then kept in viewCache.
 */
package com.cylerix.android.wifi.ui.network.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.WifiInfo
import com.cylerix.android.wifi.util.WifiHelper
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder

class WifiInfoViewNewHolder(context: Context?) : BaseHolder<Any>(context) {

    private val viewCache = mutableMapOf<Int, View>()

    override fun showItem(item: Any?) {
        val bean = item as WifiInfo? ?: return
        if (AdHelper.isEmpty(bean)) return
        val level = bean.level
        // Boundaries go to the weaker icon: level -50 fails > -50 and lands on wifi_4, and level
        // -65 lands on wifi_3.
        val resId =
            if (level > -50) {
                R.drawable.wifi_5
            } else if (level > -65 && level <= -50) {
                R.drawable.wifi_4
            } else if (level > -75 && level <= -65) {
                R.drawable.wifi_3
            } else if (level > -90 && level <= -75) {
                R.drawable.wifi_2
            } else {
                R.drawable.wifi_1
            }
        (getCachedView(R.id.iv_pic) as AppCompatImageView?)!!.setImageResource(resId)
        (getCachedView(R.id.iv_lock) as ImageView?)!!.visibility = View.GONE
        // A new WifiHelper reads the connected SSID on every bind; the tick appears only when
        // AdHelper reports that SSID non-empty and it equals bean.ssid.
        val ssid: String = WifiHelper().getSsid()
        var isInUse = false
        if (AdHelper.isNotEmpty(ssid) && ssid == bean.ssid) {
            isInUse = true
        }
        (getCachedView(R.id.iv_tick) as ImageView?)!!.visibility = if (isInUse) View.VISIBLE else View.GONE
        (getCachedView(R.id.tv_apk_name) as TextView?)!!.text = bean.ssid
    }

    override fun getLayoutId(): Int {
        return R.layout.item_wifi_info_new
    }

    /**
     * Caches only successful lookups, so the !! casts in showItem throw if the layout lacks a
     * requested id.
     */
    private fun getCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }
}
