/*
 * Runs a looping scan animation inside an inflated layout: a file image slides and fades in and
 * out while a search image wobbles in place. startScan calls startSearchAnimation, which loads the
 * bitmap once, starts the file loop and starts the search wobble. animateFile chains 600 ms
 * animators through an end listener. Each listener checks scanAnimator before starting the next
 * one, so release (which nulls it) ends the chain. release should be called when the view is done,
 * because it also frees the bitmap.
 */
package com.cylerix.android.phonecleaner.ui.clean

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.BitmapUtil
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.DeviceUtils

class Clean3SecondScanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * Decoded lazily on the first scan and owned by this view, which recycles it in release.
     */
    private var fileBitmap: Bitmap? = null
    /**
     * Holds the animator that is running now. The end listener compares against it by identity to
     * decide whether the loop should go on.
     */
    private var scanAnimator: ObjectAnimator? = null
    private var searchAnimation: TranslateAnimation? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_clean_scan_new, this)
    }

    /**
     * Stops both animations, empties the three image views and recycles the bitmap. A later
     * startSearchAnimation decodes a new bitmap because fileBitmap is null again.
     */
    fun release() {
        try {
            searchAnimation?.cancel()
        } catch (throwable: Throwable) {
        }
        scanAnimator?.cancelObjectAnimator()
        scanAnimator = null
        // The image views are cleared before the bitmap is recycled, so no view is left holding a
        // recycled bitmap to draw.
        AppUtils.clearImageView(findViewById<ImageView>(R.id.iv_0))
        AppUtils.clearImageView(findViewById<AppCompatImageView>(R.id.iv_file))
        AppUtils.clearImageView(findViewById<ImageView>(R.id.iv_search))
        try {
            if (fileBitmap?.isRecycled == false) {
                fileBitmap?.recycle()
            }
            fileBitmap = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startSearchAnimation() {
        // Decodes only when nothing is cached, so repeated starts reuse one bitmap.
        if (fileBitmap == null) {
            fileBitmap = BitmapUtil.decodeRawBitmap(context, R.drawable.ic_clean_scan_file_loop)
        }
        if (fileBitmap?.isRecycled == false) {
            findViewById<AppCompatImageView>(R.id.iv_file)?.setImageBitmap(fileBitmap)
        }
        // Starts with the outgoing half: the icon slides from 0 to -150 px while fading from 1 to
        // 0.
        animateFile(false)
        // Moves the image by up to 8 dp on both axes. With CycleInterpolator(1f), each 2200 ms run
        // goes out to +8 dp, swings through to -8 dp and returns to the start, then repeats
        // without end.
        searchAnimation = TranslateAnimation(0.toFloat(), DeviceUtils.dpToPx(8f).toFloat(), 0.toFloat(), DeviceUtils.dpToPx(8f).toFloat())
        searchAnimation?.interpolator = CycleInterpolator(1f)
        searchAnimation?.repeatCount = Animation.INFINITE
        searchAnimation?.duration = 2200
        findViewById<ImageView>(R.id.iv_search)?.startAnimation(searchAnimation)
    }

    // Slides the file icon in or out, then schedules the opposite direction when it ends.
    private fun animateFile(isForward: Boolean) {
        if (context == null) {
            return
        }
        try {
            val transAnim = PropertyValuesHolder.ofFloat(
                "translationX",
                if (isForward) 150f else 0f,
                if (isForward) 0f else -150f
            )
            val alphaAnim2 = PropertyValuesHolder.ofFloat(
                "alpha",
                if (isForward) 0f else 1f,
                if (isForward) 1f else 0f
            )
            // A fresh animator replaces the field on every step, so only the newest one passes the
            // identity check in its listener.
            scanAnimator =
                findViewById<AppCompatImageView>(R.id.iv_file)?.let {
                    ObjectAnimator.ofPropertyValuesHolder(it, transAnim, alphaAnim2)
                }
            scanAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (context == null) {
                        return
                    }
                    // The next step is posted 20 ms later, not started inside the end callback.
                    AppContext.postDelayed({
                        // Stops the chain if release has nulled scanAnimator or another animator
                        // has replaced it. Cancelling in release also fires onAnimationEnd, and
                        // this check is what keeps that callback from restarting the loop.
                        if (scanAnimator !== animation) {
                            return@postDelayed
                        }
                        if (isForward) {
                            animateFile(false)
                        } else {
                            animateFile(true)
                        }
                    }, 20)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            scanAnimator?.interpolator = LinearInterpolator()
            scanAnimator?.duration = 600
            scanAnimator?.start()
        } catch (ignored: Exception) {
        } catch (ignored: OutOfMemoryError) {
        }
    }

    companion object {

        /**
         * Entry point that starts the scan on the given view.
         */
        fun startScan(view: Clean3SecondScanView) {
            view.startSearchAnimation()
        }
    }
}
