package com.cylerix.android.phonecleaner.ui.accelerate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorEndListener internal constructor(
    private val activity: AccelerateCleaningActivity,
    private val endAction: () -> Unit
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Skips the end action once the activity has stopped, so no UI work runs off screen.
        if (activity.isStopped) {
            return
        }
        endAction.invoke()
    }
}
