package com.cylerix.android.wifi.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.cylerix.android.wifi.R

/**
 * The scan header of the network screens: a turning radar and the percentage scanned.
 */
class NetManagerScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_net_manager_scan, this)
    }

    fun startAnim() {
        findViewById<View>(R.id.iv_radar).startAnimation(AnimationUtils.loadAnimation(context, R.anim.radar_anim))
    }

    /** progress is the percentage done, "0" to "100". */
    fun setScanning(progress: String) {
        findViewById<TextView>(R.id.tv_progress).text = context.getString(R.string.WiFiSafety_Scanning_Progress, progress)
        if ("100" == progress) {
            findViewById<View>(R.id.iv_radar).clearAnimation()
        }
    }
}
