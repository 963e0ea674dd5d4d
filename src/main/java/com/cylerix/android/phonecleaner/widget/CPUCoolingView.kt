/*
 * A floating overlay for CPU cooling that shows the temperature with its unit and animates the
 * children of vgAnimation downward. onShow starts one endless animator per child, each slightly
 * faster than the one before. The animators are collected in a list that onDismiss cancels and
 * empties. setTemp parses and formats the reading on the UI thread.
 */
package com.cylerix.android.phonecleaner.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView

class CPUCoolingView : BaseFloatView {

    constructor() : this(AppContext.get().context)

    constructor(context: Context?) : super(context) {
        windowParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onDismiss() {
        animators.forEach { it.cancel() }
        // Clearing the list lets the next onShow start with only its own animators.
        animators.clear()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.float_cooling_animation_view
    }

    private var animator: ObjectAnimator? = null

    private val animators = mutableListOf<ObjectAnimator>()

    override fun onShow() {
        super.onShow()
        findViewById<TextView>(R.id.tv_t_unit)?.text = TemperatureFormatter.getTemperatureUnit(null)
        val childCount = findViewById<LinearLayout>(R.id.vgAnimation).childCount
        // The range includes childCount itself; getChildAt returns null for that index, and the
        // null check skips it.
        for (i in 0..childCount) {
            val childAt = findViewById<LinearLayout>(R.id.vgAnimation).getChildAt(i)
            if (childAt != null) {
                animator = ObjectAnimator.ofFloat(childAt, "translationY", 0F, 500F)
                // Each later child gets a shorter period, for example child 0 gets 1000 ms, child
                // 1 gets 900 ms and child 3 gets 700 ms.
                animator?.duration = 1000 - i * 100L
                animator?.repeatCount = ObjectAnimator.INFINITE
                animator?.start()
                // The list, not the animator field, holds the animators that onDismiss cancels,
                // because the field keeps only the last one.
                animator?.let { animators.add(it) }
            }
        }
    }

    fun setTemp(numText: String) {
        AppContext.runOnUiThread {
            findViewById<TextView>(R.id.tvCpuTemp)?.text = TemperatureFormatter.formatTemperature(numText.toDouble(),context);
        }
    }
}
