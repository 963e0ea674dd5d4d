/*
 * Shows a scanning panel that, while attached to a window, keeps cycling three pictures in one
 * image view with slide-and-fade animations, then animates the panel away when the caller reports
 * the scan is done. Attaching records the start time, sets the running flag and starts the first
 * picture. Each picture animation's listener starts the next step until the flag is cleared.
 * finishScan waits until the panel has shown for at least three seconds, then slides it up and
 * out, hides the view, stops the cycle, runs the caller's callback and recycles the cached bitmaps
 * a second later.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import common.ui.util.DpUtils
import com.airbnb.lottie.LottieAnimationView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.bindObjectAnimatorToLifecycle
import com.android.pelrivik.baseui.utils.cancelAnimation
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.BitmapUtil
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DangerousPermissionsScanView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : ConstraintLayout((context ?: AppContext.getInstance().getContext()) , attrs) {
    /**
     * Each picture is decoded on first use and cached; null means not yet decoded or already
     * released by releaseBitmaps.
     */
    private var bitmapPic1: Bitmap? = null
    private var bitmapPic2: Bitmap? = null
    private var bitmapPic3: Bitmap? = null
    /**
     * Monotonic time of the last attach, which finishScan measures against; it is unaffected by
     * wall-clock changes.
     */
    private var startTime: Long = 0
    private var switchPicAnimator: ObjectAnimator? = null
    /**
     * Read by SwitchPicAnimListener to decide whether to chain the next animation.
     */
    private var switchPicRunning = false

    init {
        try {
            // A failed inflate is swallowed; later lookups then return null and the null-safe
            // calls skip the image and animation work.
            inflate(getContext(), R.layout.view_dangerous_permissions_scan, this)
        } catch (ignored: Throwable) {
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTime = SystemClock.elapsedRealtime()
        switchPicRunning = true
        showSwitchPic(R.drawable.icon_dangerous_permissions_scan1, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val animator = findViewById<LottieAnimationView?>(R.id.lottieView)?.animation
        animator?.cancelAnimation()
        stopSwitchPic()
    }

    private fun stopSwitchPic() {
        // The flag must be cleared before cancel, because Animator.cancel also calls
        // onAnimationEnd, which would otherwise start a new picture animation.
        switchPicRunning = false
        switchPicAnimator?.cancel()
        switchPicAnimator = null
    }

    @SuppressLint("ObjectAnimatorBinding")
    fun showSwitchPic(drawableId: Int, reverseAnim: Boolean) {
        when (drawableId) {
            R.drawable.icon_dangerous_permissions_scan1 -> {
                if (bitmapPic1 == null) {
                    bitmapPic1 = BitmapUtil.decodeRawBitmap(context, drawableId)
                }
                if (bitmapPic1 != null && !bitmapPic1!!.isRecycled) {
                    findViewById<AppCompatImageView?>(R.id.iv_switch_pic)?.setImageBitmap(bitmapPic1)
                }
            }
            R.drawable.icon_dangerous_permissions_scan2 -> {
                if (bitmapPic2 == null) {
                    bitmapPic2 = BitmapUtil.decodeRawBitmap(context, drawableId)
                }
                if (bitmapPic2 != null && !bitmapPic2!!.isRecycled) {
                    findViewById<AppCompatImageView?>(R.id.iv_switch_pic)?.setImageBitmap(bitmapPic2)
                }
            }
            R.drawable.icon_dangerous_permissions_scan3 -> {
                if (bitmapPic3 == null) {
                    bitmapPic3 = BitmapUtil.decodeRawBitmap(context, drawableId)
                }
                if (bitmapPic3 != null && !bitmapPic3!!.isRecycled) {
                    findViewById<AppCompatImageView?>(R.id.iv_switch_pic)?.setImageBitmap(bitmapPic3)
                }
            }
        }
        val pvhY =
            PropertyValuesHolder.ofFloat(
                "translationX",
                if (reverseAnim) 50f else 0f,
                if (reverseAnim) 0f else -50f
            )
        val pvhZ =
            PropertyValuesHolder.ofFloat("alpha", if (reverseAnim) 0f else 1f, if (reverseAnim) 1f else 0f)
        // Without the image view no animator is created, switchPicAnimator becomes null and the
        // cycle stops.
        val objectAnimator = findViewById<AppCompatImageView?>(R.id.iv_switch_pic)?.let {
            ObjectAnimator.ofPropertyValuesHolder(it, pvhY, pvhZ)
        }
        objectAnimator?.apply {
            interpolator = LinearInterpolator()
            duration = 600
            // The listener's onAnimationEnd calls this method again for the next step.
            addListener(SwitchPicAnimListener(drawableId, reverseAnim, this@DangerousPermissionsScanView))
            (context as? BaseActivity)?.let {
                bindObjectAnimatorToLifecycle(it.lifecycle)
            }
        }
        // Kept so stopSwitchPic can cancel whichever step is running.
        switchPicAnimator = objectAnimator
        objectAnimator?.start()
    }

    fun releaseBitmaps() {
        try {
            // The image view is cleared first so it never draws a bitmap after it is recycled
            // below.
            findViewById<AppCompatImageView?>(R.id.iv_switch_pic)?.setImageDrawable(null)
            if (bitmapPic1 != null && !bitmapPic1!!.isRecycled) {
                bitmapPic1 ?. recycle()
            }
            // Nulling the field makes a later showSwitchPic decode the picture again instead of
            // using a recycled bitmap.
            bitmapPic1 = null
            if (bitmapPic3 != null && !bitmapPic3!!.isRecycled) {
                bitmapPic3 ?. recycle()
            }
            bitmapPic3 = null
            if (bitmapPic2 != null && !bitmapPic2!!.isRecycled) {
                bitmapPic2 ?. recycle()
            }
            bitmapPic2 = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun finishScan(endAnimationFinish: (() -> Unit)?) {
        // The scan stays on screen for at least three seconds before it animates out.
        val minRunningTime = TimeUnit.SECONDS.toMillis(3)
        val currentTime = SystemClock.elapsedRealtime()
        val runningTime = currentTime - startTime
        var sleepTime = 0L
        // Example: attached at 10,000 ms and finished at 11,200 ms gives a running time of 1,200
        // ms, so the exit waits 1,800 ms; finishing at 13,500 ms gives a negative gap and the exit
        // runs at once.
        if (runningTime < minRunningTime) {
            sleepTime = minRunningTime - runningTime
        }
        if (sleepTime > 0) {
            AdHelper.getCoroutineScope().launch {
                delay(sleepTime)
                // The delay runs in AdHelper's scope, so the exit animation is moved to the main
                // thread before it touches views.
                withContext(Dispatchers.Main) {
                    animateScanOut(endAnimationFinish)
                }
            }
        } else {
            animateScanOut(endAnimationFinish)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateScanOut(endAnimationFinish: (() -> Unit)?) {
        // Moving up by the full screen height takes the panel off screen wherever it starts.
        val height = DpUtils.getScreenHeight()
        val pvhY =
            PropertyValuesHolder.ofFloat("translationY", 0f, -height * 1f)
        val pvhZ = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val objectAnimator = findViewById<ConstraintLayout?>(R.id.rl_scan_permission)?.let {
            ObjectAnimator.ofPropertyValuesHolder(it, pvhY, pvhZ)
        }
        objectAnimator?.apply {
            duration = 1000
            interpolator = LinearInterpolator()
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The view is hidden and the cycle stopped before the callback runs; the
                        // callback is invoked straight away, while the bitmaps are recycled only
                        // after the one-second delay.
                        this@DangerousPermissionsScanView.visibility = View.GONE
                        stopSwitchPic()
                        AdHelper.getCoroutineScope().launch {
                            delay(1000)
                            releaseBitmaps()
                        }
                        endAnimationFinish?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                }
            )
            (context as? BaseActivity)?.let {
                bindObjectAnimatorToLifecycle(it.lifecycle)
            }
        }
        objectAnimator?.start()
    }

    // Cycles the pictures: each one fades out, then the next one fades in.
    class SwitchPicAnimListener(
        private val picId: Int,
        private val reverse: Boolean,
        private val scanView: DangerousPermissionsScanView
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        /**
         * A forward end (picture faded out) starts the next picture's fade-in; a reverse end
         * (fade-in done) starts the same picture's fade-out. The order is 1, 3, 2 and back to 1,
         * with the else branch also catching any id other than pictures 1 and 3.
         */
        override fun onAnimationEnd(animation: Animator) {
            // Once stopSwitchPic has run, or before onAttachedToWindow sets the flag again, the
            // chain ends here.
            if (!scanView.switchPicRunning) return
            when (picId) {
                R.drawable.icon_dangerous_permissions_scan1 -> {
                    if (reverse)
                        scanView.showSwitchPic(R.drawable.icon_dangerous_permissions_scan1, false)
                    else
                        scanView.showSwitchPic(R.drawable.icon_dangerous_permissions_scan3, true)
                }
                R.drawable.icon_dangerous_permissions_scan3 -> {
                    if (reverse)
                        scanView.showSwitchPic(R.drawable.icon_dangerous_permissions_scan3, false)
                    else
                        scanView.showSwitchPic(R.drawable.icon_dangerous_permissions_scan2, true)
                }
                else -> {
                    if (reverse)
                        scanView.showSwitchPic(R.drawable.icon_dangerous_permissions_scan2, false)
                    else
                        scanView.showSwitchPic(R.drawable.icon_dangerous_permissions_scan1, true)
                }
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }

    }

}
