/*
 * Colors the deep clean title bar, status bar and app bar by the found size, in three bands. When
 * cleaned, or when the size is at most the lower threshold, all three get a fixed look at once and
 * nothing is animated. Sizes up to the upper threshold get the medium color and larger ones the
 * high color: the title and status bars switch at once, while the app bar's backgroundColor is
 * animated from the base color over 500 ms. When that animation ends or is cancelled, the app bar
 * gets a background resource for the same band. The returned animator lets the caller hold or
 * cancel it.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.google.android.material.appbar.AppBarLayout

/**
 * Colors the title bar and app bar by the found size; when not cleaned and above the lower
 * threshold, the app bar color is animated and the matching background is set afterwards.
 */
fun animateAppBarColor(activity: BaseActivity, clean:Boolean, result:Long): ValueAnimator? {
    // Stays null on the early-return path, so callers get null whenever no animation was set up.
    var valueAnimator: ValueAnimator? = null
    // Example: with clean false and a result of 100,000,000, the result is not above 107374182, so
    // this fixed path is taken.
    if (clean || result <= 107374182L) {
        activity.titleBar?.setBackgroundColorResource(ContextCompat.getColor(activity, 2131099939))
        activity.statusBarView?.setBackgroundColor(ContextCompat.getColor(activity, 2131099939))
        if (activity.findViewById<AppBarLayout>(R.id.app_bar) != null) {
            activity.findViewById<AppBarLayout>(R.id.app_bar).setBackgroundResource(2131231521)
        }
        return valueAnimator
    }
    // Any exception in this block goes to the catch, which applies the final band background
    // without animating.
    try {
        val highColor = ContextCompat.getColor(activity, 2131100025)
        val mediumColor = ContextCompat.getColor(activity, 2131100027)
        val from = ContextCompat.getColor(activity, 2131099939)
        // Example: a result of 300,000,000 is above 214748364 and takes the high branch;
        // 150,000,000 takes the medium branch.
        if (result > 214748364L) {
            activity.titleBar?.setBackgroundColorResource(ContextCompat.getColor(activity, 2131100025))
            activity.statusBarView?.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    2131100025
                )
            )
            // ObjectAnimator.ofInt calls setBackgroundColor on the app bar for every frame,
            // starting from the base color used on the fixed path.
            valueAnimator = ObjectAnimator.ofInt(
                activity.findViewById<AppBarLayout>(R.id.app_bar),
                "backgroundColor",
                from,
                highColor
            )
        } else {
            activity.titleBar?.setBackgroundColorResource(
                ContextCompat.getColor(
                    activity,
                    2131100027
                )
            )
            activity.statusBarView?.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    2131100027
                )
            )
            valueAnimator = ObjectAnimator.ofInt(
                activity.findViewById<AppBarLayout>(R.id.app_bar),
                "backgroundColor",
                from,
                mediumColor
            )
        }
        if (valueAnimator != null) {
            valueAnimator.setDuration(500)
            // Without ArgbEvaluator the two color ints would be interpolated as plain numbers;
            // this blends each channel, so the frames in between are real color mixes.
            valueAnimator.setEvaluator(ArgbEvaluator())
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Skipped when the activity is finishing or destroyed; otherwise the final color
                // is replaced by the background resource for the same band.
                override fun onAnimationEnd(animation: Animator) {
                    if (activity.isFinishing) {
                        return
                    }
                    if (activity.isDestroyed) {
                        return
                    }
                    if (result > 214748364L) {
                        activity.findViewById<AppBarLayout>(R.id.app_bar)?.setBackgroundResource(
                            2131231811
                        )
                    } else {
                        activity.findViewById<AppBarLayout>(R.id.app_bar)?.setBackgroundResource(
                            2131231813
                        )
                    }
                }

                // A cancel also applies the band background, so the app bar does not keep an
                // in-between color; only isFinishing is checked here.
                override fun onAnimationCancel(animation: Animator) {
                    if (activity.isFinishing) {
                        return
                    }
                    if (result > 214748364L) {
                        activity.findViewById<AppBarLayout>(R.id.app_bar)?.setBackgroundResource(
                            2131231811
                        )
                    } else {
                        activity.findViewById<AppBarLayout>(R.id.app_bar)?.setBackgroundResource(
                            2131231813
                        )
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            valueAnimator.start()
        }
    } catch (e: Exception) {
        // Returns whatever was assigned before the exception, which can be null or an animator
        // that never started.
        if (activity.isFinishing) {
            return valueAnimator
        }
        if (result > 214748364L) {
            activity.findViewById<AppBarLayout>(R.id.app_bar)?.setBackgroundResource(
                2131231811
            )
        } else {
            activity.findViewById<AppBarLayout>(R.id.app_bar)?.setBackgroundResource(
                2131231813
            )
        }
    }
    return valueAnimator
}
