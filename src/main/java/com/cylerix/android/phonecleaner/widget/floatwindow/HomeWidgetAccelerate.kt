/*
 * Floating overlay that plays a looping Lottie-style animation for three seconds while its child
 * views slide down repeatedly. show() starts one infinite ObjectAnimator per child of vgAnimation
 * and keeps each in repeatingAnimators. After 3000 ms it slides the animation view upward.
 * AccelerateAnimatorListener then takes over, dismissing the widget and showing the result toast.
 * onDismiss() cancels the stored animators, so it must run for the repeating animations to stop.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.WindowManager
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView
import kotlinx.android.synthetic.main.layout_wiget_acclerate_animation_plain.view.*

class HomeWidgetAccelerate: BaseFloatView {

    // Holds the infinite child animators started in show(); onDismiss() cancels and empties it.
    private val repeatingAnimators = mutableListOf<ObjectAnimator>()

    // With no arguments, the view is built from the application context held by AppContext.
    constructor(): this(AppContext.getInstance().context)

    constructor(context: Context?): super(context) {
        windowParams.apply {
            // The overlay never takes input focus, so key input stays with the window underneath.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.layout_wiget_acclerate_animation_plain

    override fun initListener() {

    }

    override fun show() {
        super.show()
        animationViewPlain.imageAssetsFolder = "images_plain"
        animationViewPlain.setAnimation("plain.json")
        animationViewPlain.loop(true)

        val childCount = vgAnimation.childCount
        // The range runs one index past the last child; getChildAt returns null there, and ?.apply
        // skips it.
        for (i in 0..childCount) {
            vgAnimation.getChildAt(i)?.apply {
                ObjectAnimator.ofFloat(this, "translationY", 0f, 500f).apply {
                    // Later children fall faster: child 0 takes 1000 ms per pass, child 2 takes
                    // 800 ms.
                    this.duration = 1000L - i * 100
                    this.repeatCount = ObjectAnimator.INFINITE
                    repeatingAnimators.add(this)
                    this.start()
                }
            }
        }

        animationViewPlain?.playAnimation()
        // After 3000 ms the exit animation starts. The infinite child animators keep running until
        // dismissal.
        AppContext.postDelayed ({
            animatePlainOut(this@HomeWidgetAccelerate)
        }, 3000)
    }

    // Without this, the INFINITE animators would keep running after the overlay is gone.
    override fun onDismiss() {
        repeatingAnimators.forEach { it.cancel() }
        repeatingAnimators.clear()
    }

    private fun animatePlainOut(widget: HomeWidgetAccelerate) {
        // The synthetic view lookup can yield null if the layout is no longer attached, so no exit
        // animation runs in that case.
        if (animationViewPlain == null)
            return
        ObjectAnimator.ofFloat(animationViewPlain, "translationY", 0f, -1500f).apply {
            duration = 500
            start()
            // The listener is added before the 500 ms animation can finish, so its end callback
            // still fires.
            addListener(AccelerateAnimatorListener(widget))
        }
    }
}
