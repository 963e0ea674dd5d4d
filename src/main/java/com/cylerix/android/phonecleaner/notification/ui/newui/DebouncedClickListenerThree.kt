/*
 * Debounced click listener that forwards the view to its callback only when
 * AppActionUtils.isFastClick() is false; ChargeEndActivity uses it for its check button.
 */
package com.cylerix.android.phonecleaner.notification.ui.newui

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 防抖动点击监听器
 */
class DebouncedClickListenerThree(private val callback: (View) -> Unit) : View.OnClickListener {
        override fun onClick(view: View) {
            if (AppActionUtils.isFastClick()) return
            callback(view)
        }
    }
