/*
 * Shows a floating guide panel at the bottom of the screen that animates a hand over a switch and
 * offers a close button. The constructor sets the window parameters. onShowGuide checks the switch
 * and plays a slide-then-pulse animation on the hand, which unchecks the switch when it ends. One
 * AnimatorSet is built on the first show and replayed on later shows. It can be read through
 * getSet and stopped with cancelAnimation.
 */
package com.cylerix.android.phonecleaner.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseFloatView

class ClosePermissionView : BaseFloatView {

    private val animatorSet = AnimatorSet()

    /**
     * Uses the application context, so the view can be created without an Activity.
     */
    constructor() : this(context = AppContext.getInstance().getContext())

    constructor(context: Context?) : super(context) {
        // Replaces any existing flags. The window can't take key focus, so key input goes to the
        // window behind it.
        windowParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams?.gravity = Gravity.BOTTOM
        windowParams?.height = AppContext.getInstance().getContext().resources.getDimensionPixelOffset(R.dimen.x338)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_float_guide_button
    }

    private fun onCloseGuideClick(view: View) {
        PermissionManager.dismissClose(true)
    }

    override fun onViewCreated() {
    }

    override fun onShowGuide() {
        super.onShowGuide()
        findViewById<AppCompatCheckBox>(R.id.guideSwitch)?.isChecked = true
        // If the hand image is missing, no animation runs and the close button gets no click
        // listener.
        findViewById<ImageView>(R.id.img_hand) ?: return
        val anim = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_hand), "translationX", 180f)
        val animx = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_hand), "scaleX", 1f, 0.7f, 1f)
        val animy = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_hand), "scaleY", 1f, 0.7f, 1f)
        // The set has no children only before the first show. Later calls build new animators but
        // don't add them, so the original ones are replayed.
        val firstShow = animatorSet.childAnimations.isEmpty()
        // The hand first slides 180 px along X, then shrinks to 0.7 and back on both axes at the
        // same time.
        if (firstShow) animatorSet.play(animx).with(animy).after(anim)
        // Setting the duration on the set gives each child animator 1800 ms.
        animatorSet.duration = 1800
        animatorSet.start()
        // The listener is added only once, so repeated shows don't stack listeners. It still runs
        // at the end even though it is added after start.
        if (firstShow) animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                findViewById<AppCompatCheckBox>(R.id.guideSwitch)?.isChecked = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        findViewById<AppCompatImageView>(R.id.btnCloseGuide)?.setOnClickListener {
            onCloseGuideClick(it)
        }
    }

    fun getSet(): AnimatorSet {
        return animatorSet
    }

    fun cancelAnimation() {
        animatorSet.cancelAnimatorSet()
    }
}
