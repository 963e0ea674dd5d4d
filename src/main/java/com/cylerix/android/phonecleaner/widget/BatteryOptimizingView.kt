/*
 * A floating overlay shown while battery optimization runs: a circle image spins endlessly, and
 * counters show cleaned versus total items with the current app icon. onShow starts the rotation,
 * and onDismiss cancels and drops it. setData posts its view updates to the UI thread, so callers
 * may invoke it from any thread.
 */
package com.cylerix.android.phonecleaner.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView

class BatteryOptimizingView : BaseFloatView {

    /**
     * The no-argument form builds the overlay on the context held by AppContext.
     */
    constructor() : this(AppContext.get().context)

    constructor(context: Context?) : super(context) {
        // A non-focusable window leaves key input to the windows behind the overlay.
        windowParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private var objectAnimator: ObjectAnimator? = null

    override fun onDismiss() {
        objectAnimator?.cancel()
        objectAnimator = null
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.float_battery_animation_view
    }

    override fun onShow() {
        super.onShow()
        // Cancelling first keeps a repeated onShow from leaving two animators spinning the same
        // image.
        objectAnimator?.cancel()
        objectAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivAnimCircle), "rotation", 0F, 360F)
        // One full 0 to 360 degree turn every 1000 ms, repeated until onDismiss cancels it.
        objectAnimator?.duration = 1000
        objectAnimator?.repeatCount = ObjectAnimator.INFINITE
        objectAnimator?.start()
    }

    fun setData(cleanedNum: Int, totalNum: Int, icon: Drawable) {
        AppContext.runOnUiThread {
            findViewById<TextView>(R.id.tvCleanedNum)?.text = cleanedNum.toString()
            findViewById<TextView>(R.id.tvTotalNum)?.text = totalNum.toString()
            findViewById<ImageView>(R.id.ivAppIcon)?.setImageDrawable(icon)
        }
    }
}
