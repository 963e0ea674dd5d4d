/*
 * After each permission-alert animation ends, launches SplashActivity.shakePermissionAlert again
 * in the activity's lifecycle scope, passing the same retry count along.
 */
package com.cylerix.android.phonecleaner.ui

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

/**
 * 权限提示动画结束后，在次数未超过 10 时再次执行缩小动画
 */
class SplashPermissionListener(
    private val activity: SplashActivity,
    private val retryCount: Int
) : android.animation.Animator.AnimatorListener {
    override fun onAnimationStart(animation: android.animation.Animator) {}
    override fun onAnimationRepeat(animation: android.animation.Animator) {}
    override fun onAnimationCancel(animation: android.animation.Animator) {}

    override fun onAnimationEnd(animation: android.animation.Animator) {
        // retryCount is fixed at construction, so a listener built with 10 runs again and one
        // built with 11 stops.
        if (!activity.isActivityDestroyed() && retryCount <= 10) {
            // lifecycleScope cancels this coroutine when the activity is destroyed.
            activity.lifecycleScope.launch {
                activity.shakePermissionAlert(retryCount)
            }
        }
    }
}
