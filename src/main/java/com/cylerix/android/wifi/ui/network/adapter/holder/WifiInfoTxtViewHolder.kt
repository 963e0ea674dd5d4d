/*
 * Binds the expand/collapse row of the WiFi list. showItem reads the bean type and sets both the
 * label and a right-hand arrow drawable on tv_content, which is looked up once and then reused
 * from viewCache.
 */
package com.cylerix.android.wifi.ui.network.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.WifiInfo
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.utils.AppActionUtils

class WifiInfoTxtViewHolder(context: Context?) : BaseHolder<Any>(context) {

    private val viewCache = mutableMapOf<Int, View>()

    override fun showItem(item: Any?) {
        val bean = item as WifiInfo? ?: return
        if (AdHelper.isEmpty(bean)) return
        // Type 2 shows WiFiSafety_ShowMore with ic_arrowdown; every other type shows
        // WiFiSafety_packup with ic_arrowup.
        val isShown = 2 == bean.type
        (getCachedView(R.id.tv_content) as TextView?)!!.text =
            context.getString(if (isShown) R.string.WiFiSafety_ShowMore else R.string.WiFiSafety_packup)
        (getCachedView(R.id.tv_content) as TextView?)!!.setCompoundDrawables(
            null,
            null,
            AppActionUtils.getDrawableWithBounds(
                context,
                if (isShown) R.drawable.ic_arrowdown else R.drawable.ic_arrowup
            ),
            null
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.item_wifi_info_txt
    }

    /**
     * Looks up a view by id on first use and caches it; a null lookup is not stored, so the next
     * call searches again.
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
