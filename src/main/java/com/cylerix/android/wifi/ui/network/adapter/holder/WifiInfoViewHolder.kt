/*
 * Binds one scanned network row. showItem maps the bean's level to one of five signal icons,
 * toggles the lock and tick icons, writes the SSID and picks a subtitle. Each bind creates new
 * WifiHelper instances to read the connected SSID and to check saved networks.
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

/**
 * Wifi列表Holder
 */
class WifiInfoViewHolder(context: Context?) : BaseHolder<Any>(context) {

    private val viewCache = mutableMapOf<Int, View>()

    override fun showItem(item: Any?) {
        val bean = item as WifiInfo? ?: return
        if (AdHelper.isEmpty(bean)) return
        var noAvailableWifi = false
        // Type 4 hides the lock icon and, unless the network is saved, selects the
        // WiFiSafety_nopwdlogin subtitle.
        if (4 == bean.type) {
            noAvailableWifi = true
        }
        val level = bean.level
        // 展示Wifi信号由强到弱
        val resId = when {
            // Checks run top down, so level -70 fails > -50 and > -65, passes > -75 and shows
            // wifi_3; -90 or below falls through to wifi_1.
            level > -50 -> R.drawable.wifi_5
            level > -65 && level <= -50 -> R.drawable.wifi_4
            level > -75 && level <= -65 -> R.drawable.wifi_3
            level > -90 && level <= -75 -> R.drawable.wifi_2
            else -> R.drawable.wifi_1
        }
        (getCachedView(R.id.iv_pic) as AppCompatImageView?)!!.setImageResource(resId)
        // 是否需要加载封印图标
        (getCachedView(R.id.iv_lock) as ImageView?)!!.visibility = if (noAvailableWifi) View.GONE else View.VISIBLE
        // 过滤出当前连接成功的Wifi
        val ssid: String = WifiHelper().getSsid()
        var isInUse = false
        // The tick shows only when AdHelper reports the connected SSID non-empty and it equals
        // bean.ssid.
        if (AdHelper.isNotEmpty(ssid) && ssid == bean.ssid) {
            isInUse = true
        }
        (getCachedView(R.id.iv_tick) as ImageView?)!!.visibility = if (isInUse) View.VISIBLE else View.GONE
        // Wifi名称设置
        (getCachedView(R.id.tv_apk_name) as TextView).text = bean.ssid
        // 当前是否是推荐连接的Wifi列表项
        val isRecommendWifi = WifiHelper().isSavedNetwork(bean.ssid)
        // A saved network shows the recommend text whatever its type; otherwise type 4 picks the
        // no-password text and other types the password-needed text.
        if (isRecommendWifi) {
            (getCachedView(R.id.tv_apk_size) as TextView).setText(R.string.WiFiSafety_recommendwifi)
        } else {
            (getCachedView(R.id.tv_apk_size) as TextView).text = context.getString(
                if (noAvailableWifi)
                    R.string.WiFiSafety_nopwdlogin
                else
                    R.string.WiFiSafety_NeedPassword
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_wifi_info
    }

    /**
     * 获取ViewHolder中的控件，并置入内部Map缓存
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
