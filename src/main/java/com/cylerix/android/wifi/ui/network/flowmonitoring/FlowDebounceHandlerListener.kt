/*
 * Drops clicks that AppActionUtils.isFastClick flags as too fast; any other click hands its View
 * to the callback.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

class FlowDebounceHandlerListener(
    private val callback: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) return
        callback(v)
    }
}
