/*
 * A clickable banner that opens the membership screen. init inflates the layout and reads an
 * optional styled attribute into the type that is handed to VipActivity. A caller can register a
 * callback that runs after the screen is started. The caller can also turn off logging of the
 * click as an ad-removal click.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * A null context falls back to the application context.
 */
class UpdateVipView @JvmOverloads constructor(context: Context?, private val attrs: AttributeSet? = null) : LinearLayout(context ?: AppContext.getInstance().getContext(), attrs) {
    private var type = 0
    private var callback: UpdateVipViewCallback? = null
    private var noAd = false

    init {
        // Failures during inflation or attribute reading are printed and swallowed. If that
        // happens before the click listener is registered, the view stays unclickable.
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.view_update_vip, this)
            val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.UpdateVipView)
            typedArray?.apply {
                for (i in 0 until indexCount) {
                    when (val attr = getIndex(i)) {
                        // first attribute of UpdateVipView
                        0 -> {
                            type = typedArray.getInteger(attr, 0)
                        }
                    }
                }
                setOnClickListener(OnClickListener { view -> handleClick(view) })
            }
            typedArray?.recycle()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A null noAd keeps the previous value, which starts as false.
     */
    fun setOnUpdateVipViewCallBack(callback: UpdateVipViewCallback, noAd: Boolean? = null) {
        if (noAd != null) {
            this.noAd = noAd
        }
        this.callback = callback
    }

    /**
     * The fast-click guard drops repeated taps before anything is logged or started.
     */
    private fun handleClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        if (!this.noAd) {
            StatisticsAgent.onEvent("NativeAD_NoAD_Click", "BigNative")
        }
        // The cast requires the view's context to be an Activity.
        VipActivity.start(context as Activity, type = type)
        // The callback runs only after the start request has been made.
        callback?.onVipClick()
    }

    interface UpdateVipViewCallback {
        fun onVipClick()
    }
}
