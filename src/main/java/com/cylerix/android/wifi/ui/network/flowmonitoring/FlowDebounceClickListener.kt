/*
 * Debounces clicks for callers that supply a lambda. The fast-click check runs before the
 * callback, so a dropped click never reaches the callback at all.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

// ------------------------------------------------------------
// 防抖点击监听器
// 快速连续点击时忽略本次点击，否则将点击的 View 交给 callback 处理
// ------------------------------------------------------------
class FlowDebounceClickListener(
    private val callback: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) return
        callback(v)
    }
}
