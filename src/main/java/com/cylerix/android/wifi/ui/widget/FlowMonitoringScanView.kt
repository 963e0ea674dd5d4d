package com.cylerix.android.wifi.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cylerix.android.wifi.R

/**
 * The scan of the traffic monitor: an animation (lottieView) over the step being read, 1 the
 * day's traffic, 2 the apps' traffic, 3 the ranking.
 */
class FlowMonitoringScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_flow_monitoring_scan, this)
    }

    fun setState(state: Int) {
        findViewById<TextView>(R.id.tv_state).setText(
            when (state) {
                1 -> R.string.Network_FlowDetection_Step1
                2 -> R.string.Network_FlowDetection_Step2
                else -> R.string.Network_FlowDetection_Step3
            }
        )
    }
}
