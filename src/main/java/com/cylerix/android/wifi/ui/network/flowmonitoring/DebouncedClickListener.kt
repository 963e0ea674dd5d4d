/*
 * Wraps a click callback so that clicks which AppActionUtils.isFastClick reports as too quick are
 * dropped before reaching it.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

class DebouncedClickListener(private val listener: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        listener.invoke(v)
    }
}
