/*
 * Sequences the clear-screen animation once the watched animator ends. The top bomb image
 * explodes; one second later the top text fades, scales and slides in over 400 ms; one second
 * after that the cancel button appears. Each delayed stage re-checks the activity before touching
 * views, because the callbacks can fire after it has started finishing.
 */
package com.cylerix.android.browser.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import common.ui.util.DpUtils
import com.cylerix.android.browser.R
import com.pelrivik.android.base.AppContext
import tyrantgit.explosionfield.ExplosionField

class ClearAnimationListener(private val activity: BrowserClearActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
        //do nothing
    }

    override fun onAnimationEnd(animator: Animator) {
        if (!BrowserClearActivity.isActivityAlive(activity)) {
            return
        }
        val ivBomb = activity.findViewById(R.id.iv_bom2) as ImageView?
        ExplosionField.attach2Window(activity).explode(ivBomb)
        AppContext.postDelayed({ startTextAnimation(activity) }, 1000L)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }

    private fun startTextAnimation(activity: BrowserClearActivity) {
        if (!activity.isFinishing) {
            // runOnUiThread makes the animator start on the main thread, whatever thread
            // AppContext.postDelayed runs on.
            activity.runOnUiThread {
                playTopTextAnimator(activity)
            }
        }
    }

    private fun playTopTextAnimator(activity: BrowserClearActivity) {
        if (!BrowserClearActivity.isActivityAlive(activity)) {
            return
        }
        val topTvAlpha = ObjectAnimator.ofFloat(activity.findViewById(R.id.tv_top) as TextView?, "alpha", 0f, 1f)
        val topTvScaleX = ObjectAnimator.ofFloat(activity.findViewById(R.id.tv_top) as TextView?, View.SCALE_X, 0f, 1f)
        val topTvScaleY = ObjectAnimator.ofFloat(activity.findViewById(R.id.tv_top) as TextView?, View.SCALE_Y, 0f, 1f)
        // Starts 200 dp below the final position, converted to pixels, and slides up to its
        // laid-out spot at 0.
        val topTvTY = ObjectAnimator.ofFloat(
                activity.findViewById(R.id.tv_top) as TextView?,
                View.TRANSLATION_Y, DpUtils.dp2px(200f).toFloat(), 0f)
        // A fresh set replaces any earlier one stored on the activity. The getter is nullable, so
        // it is re-read and null-checked on each following line.
        BrowserClearActivity.setExitAnimatorSet(activity, AnimatorSet())
        BrowserClearActivity.getExitAnimatorSet(activity)?.playTogether(topTvAlpha, topTvScaleX, topTvScaleY, topTvTY)
        BrowserClearActivity.getExitAnimatorSet(activity)?.duration = 400
        BrowserClearActivity.getExitAnimatorSet(activity)?.start()
        // The 1000 ms delay outlasts the 400 ms text animation, so the cancel button shows only
        // after the text has settled.
        AppContext.postDelayed({ showCancelAndBottomAd(activity) }, 1000L)
    }

    private fun showCancelAndBottomAd(activity: BrowserClearActivity) {
        if (!activity.isFinishing) {
            val cvCancel = activity.findViewById(R.id.cvCancel) as AppCompatImageView?
            cvCancel?.visibility = View.VISIBLE
            val lyTopAd = activity.findViewById(R.id.ly_ad) as RelativeLayout?
            if (lyTopAd != null && lyTopAd.visibility == View.VISIBLE) {
                val bottomAd = activity.findViewById(R.id.bottom_ad) as LinearLayout?
                bottomAd?.visibility = View.VISIBLE
                val vBombBottom = activity.findViewById<View>(R.id.v_bom)
                vBombBottom?.visibility = View.INVISIBLE
                val ivBombBottom = activity.findViewById(R.id.iv_bom) as ImageView?
                ivBombBottom?.visibility = View.INVISIBLE
                val ivBombTop = activity.findViewById(R.id.iv_bom2) as ImageView?
                ivBombTop?.visibility = View.INVISIBLE
            }
        }
    }
}
