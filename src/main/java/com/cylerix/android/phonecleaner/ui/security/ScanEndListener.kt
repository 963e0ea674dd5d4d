/*
 * Listens for an animation to end, then shows the scan view's OK icon, unless the view reports
 * that its activity is gone.
 */
package com.cylerix.android.phonecleaner.ui.security

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ScanEndListener(private val scanView: SecurityScanView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // Skipping here keeps the view from being touched after its activity has gone.
        if (scanView.isActivityGone()) return
        scanView.showScanOkIcon()
    }
}
