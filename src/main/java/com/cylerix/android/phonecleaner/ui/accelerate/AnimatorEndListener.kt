package com.cylerix.android.phonecleaner.ui.accelerate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimatorEndListener internal constructor(
    private val activity: AccelerateCleaningActivity,
    private val endAction: () -> Unit
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Skips the end action once the activity is finishing, so no UI work runs off screen.
        if (activity.isActivityDestroyed()) {
            return
        }
        endAction.invoke()
    }
}
