/*
 * Binds a WiFi list section header. showItem casts the item to WifiInfo, returns early on null or
 * when AdHelper.isEmpty reports the bean empty, then finds tv_content once through viewCache and
 * sets a heading chosen by the bean type.
 */
package com.cylerix.android.wifi.ui.network.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.WifiInfo
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder

class WifiInfoTitleViewHolder(context: Context?) : BaseHolder<Any>(context) {

    private val viewCache = mutableMapOf<Int, View>()

    override fun showItem(item: Any?) {
        val bean = item as WifiInfo? ?: return
        if (AdHelper.isEmpty(bean)) return
        // Type 0 selects WiFiSafety_FreeWiFi and any other type selects WiFiSafety_NearWiFi; if
        // the layout lacks tv_content, the !! cast below throws.
        val viewId = R.id.tv_content
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        (view as TextView?)!!.text = context.getString(
            if (bean.type == 0)
                R.string.WiFiSafety_FreeWiFi
            else
                R.string.WiFiSafety_NearWiFi
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.item_wifi_info_title
    }
}
