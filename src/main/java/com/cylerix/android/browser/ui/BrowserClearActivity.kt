/*
 * Shows a full-screen clearing screen: rl_browser_clear drops in from one screen height above
 * while fading in, and a delay chosen from AppHelpers.getCleanCacheTimeChoice is passed to
 * appHelper.setDelay. initParams hides the title bar and the cancel button and makes the top text
 * transparent before initView starts the 500ms entry animation. The companion lets outside code
 * check whether the activity is alive and store the exit AnimatorSet, which onStop cancels
 * together with the entry animator.
 */
package com.cylerix.android.browser.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import common.ui.util.DpUtils
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.browser.R
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.android.synthetic.main.activity_browser_clear.*
import java.util.concurrent.TimeUnit

/**
 * 清除
 */
class BrowserClearActivity : BaseActivity() {
    /**
     * Entry animator for rl_browser_clear, cancelled in onStop.
     */
    private var setLib: ObjectAnimator? = null
    /**
     * Assigned only through setExitAnimatorSet; this class never builds it itself.
     */
    private var animatorSet: AnimatorSet? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_browser_clear
    }

    override fun initView() {
        rl_browser_clear?.alpha = 0f
        val propY =
            DpUtils.getScreenHeight().let { PropertyValuesHolder.ofFloat("translationY", -it.toFloat(), 0f) }
        val propA = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        setLib = ObjectAnimator.ofPropertyValuesHolder(rl_browser_clear, propY, propA)
        setLib?.addListener(ClearAnimationListener(this))
        setLib?.interpolator = LinearInterpolator()
        setLib?.duration = 500L
        setLib?.start()
        // AppHelpers.getCleanCacheTimeChoice() selects the delay passed to setDelay: 1 gives 30,000ms, 2 gives 60,000ms, 3
        // gives 180,000ms and 4 gives 300,000ms. Any other value gives 0.
        val time: Long = when (AppHelpers.getCleanCacheTimeChoice()) {
            1 -> TimeUnit.SECONDS.toMillis(30L)
            2 -> TimeUnit.MINUTES.toMillis(1L)
            3 -> TimeUnit.MINUTES.toMillis(3L)
            4 -> TimeUnit.MINUTES.toMillis(5L)
            else -> TimeUnit.SECONDS.toMillis(0L)
        }
        // If ComponentManager or its appHelper is null, the delay is skipped without error.
        ComponentManager.getInstance()?.appHelper?.setDelay(this, time)
       ly_ad?.visibility = View.GONE
    }

    override fun initData() {
        cvCancel?.setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun initParams(parmas: Bundle?) {
        StatisticsAgent.logEvent("Browser_ExitScreen_Show")
        applyDefaultBackground()
        hideTitleBar()
        rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.clear_bg))
        statusBarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.clear_bg
            )
        )
        cvCancel?.visibility = View.GONE
        tv_top?.alpha = 0f
    }

    override fun setupWindow() {

    }


    /**
     * The empty body swallows the back key instead of finishing the activity.
     */
    override fun onBackPressed() {
    }

    /**
     * 点击取消
     */
    private fun onCancelClick(view: View?) {
        // Repeat taps that come too fast are dropped, and finish is skipped when the activity is
        // already finishing.
        if (AppActionUtils.isFastClick()) {
            return
        }
        if (!isFinishing) {
            finish()
        }
    }


    /**
     * 取消动画
     */
    override fun onStop() {
        super.onStop()
        // Both animators are cancelled only when isActivityDestroyed reports true.
        if (isActivityDestroyed()) {
            setLib?.cancelObjectAnimator()
            animatorSet?.cancelAnimatorSet()
        }
    }

    /**
     * These static accessors expose the private animatorSet and the destroyed check to Java
     * callers.
     */
    companion object {
        @JvmStatic
        fun isActivityAlive(activity: BrowserClearActivity): Boolean = !activity.isActivityDestroyed()

        @JvmStatic
        fun getExitAnimatorSet(activity: BrowserClearActivity): AnimatorSet? = activity.animatorSet

        @JvmStatic
        fun setExitAnimatorSet(activity: BrowserClearActivity, animatorSet: AnimatorSet?) {
            activity.animatorSet = animatorSet
        }
    }
}
