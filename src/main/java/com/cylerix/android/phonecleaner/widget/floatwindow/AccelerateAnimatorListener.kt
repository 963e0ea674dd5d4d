/*
 * Listens to the accelerate widget's exit animation. When it ends, it calls
 * PermissionManager.dismissHomeWidgetAccelerate() and then shows a HomeWidgetAccelerateToast built
 * from that widget's context.
 */
package com.cylerix.android.phonecleaner.widget.floatwindow

import android.animation.Animator
import com.cylerix.android.phonecleaner.widget.PermissionManager

class AccelerateAnimatorListener(private val accelerate: HomeWidgetAccelerate): Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled exit animation still
     * dismisses the widget and shows the toast.
     */
    override fun onAnimationEnd(animation: Animator?) {
        PermissionManager.dismissHomeWidgetAccelerate()
        HomeWidgetAccelerateToast(accelerate.context).show()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

}
