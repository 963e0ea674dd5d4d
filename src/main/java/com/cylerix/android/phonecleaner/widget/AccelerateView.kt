/*
 * Floating overlay shown during an acceleration run: a looping Lottie plane animation, plus
 * children of vgAnimation that each slide down endlessly, with two text fields that setPercentage
 * can update from any thread. Its window is flagged not focusable and hides the navigation bar in
 * sticky immersive mode.
 */
package com.cylerix.android.phonecleaner.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView

class AccelerateView : BaseFloatView {
    constructor() : this(AppContext.getInstance().getApplication())
    constructor(context: Context?) : super(context) {
        windowParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Posts to the UI thread, so worker threads can report progress.
     */
    fun setPercentage(accelerateStatus: String, numText: String) {
        AppContext.runOnUiThread { updateStatusText(accelerateStatus, numText) }
    }

    private fun updateStatusText(accelerateStatus: String, numText: String) {
        findViewById<TextView>(R.id.tvAccelerateStatus)?.text = accelerateStatus
        findViewById<TextView>(R.id.tvNum)?.text = numText
    }

    override fun initView() {
        super.initView()
        findViewById<LottieAnimationView>(R.id.animationViewPlain)?.setImageAssetsFolder("images_plain")
        findViewById<LottieAnimationView>(R.id.animationViewPlain)?.setAnimation("plain.json")
        findViewById<LottieAnimationView>(R.id.animationViewPlain)?.loop(true)
        val childCount = findViewById<LinearLayout>(R.id.vgAnimation).childCount
        // The range includes childCount itself; getChildAt returns null there, so child?.also
        // skips it.
        for (index in 0..childCount) {
            val child = findViewById<LinearLayout>(R.id.vgAnimation).getChildAt(index)
            child?.also {
                val animator = ObjectAnimator.ofFloat(it, "translationY", 0f, 500f)
                // Each later child moves faster: index 0 gets 1000 ms and index 3 gets 700 ms,
                // each sliding 500 px down and restarting.
                animator.duration = 1000 - index * 100L
                animator.repeatCount = ValueAnimator.INFINITE
                animator.start()
            }
        }
        findViewById<LottieAnimationView>(R.id.animationViewPlain)?.playAnimation()
    }

    override fun getLayoutResourceId(): Int {
        return 2131559257
    }

    override fun initData() {

    }
}
