/*
 * Starts the scan-line animation once layout has given ivHolder its height: ivScan moves on
 * translationY from 0 to that height and back without end, each pass lasting updateInterval
 * milliseconds.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.cylerix.android.phonecleaner.R

class ScanLayoutListener(private val scanActivity: ImageCleanScanActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        scanActivity.progressAnimator = scanActivity.findViewById<ImageView?>(R.id.ivScan)?.let {
            ObjectAnimator.ofFloat(
                it,
                "translationY", 0f,
                scanActivity.findViewById<ImageView>(R.id.ivHolder).height.toFloat()
            )
        }
        scanActivity.progressAnimator?.duration = scanActivity.updateInterval.toLong()
        scanActivity.progressAnimator?.repeatMode = ValueAnimator.REVERSE
        scanActivity.progressAnimator?.repeatCount = ValueAnimator.INFINITE
        scanActivity.progressAnimator?.start()
        scanActivity.findViewById<ImageView?>(R.id.ivHolder)?.apply {
            // Removed after the first callback so later layout passes do not build and start
            // another animator.
            viewTreeObserver?.removeOnGlobalLayoutListener(this@ScanLayoutListener)
        }
    }
}
