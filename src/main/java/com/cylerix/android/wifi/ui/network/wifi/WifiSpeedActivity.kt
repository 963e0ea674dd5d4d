/*
 * Runs an on-screen network speed test. A SpeedPresenterImpl drives the test and reports through
 * the SpeedView callbacks, which write the formatted speed into the labels and the
 * WifiSpeedAniView gauge. When a run ends, the gauge shrinks and either the result panel or an
 * error message fades in. The retry button reverses this, then restarts the presenter once its
 * hide animation ends. The best speed is stored per SSID in KvStore and shown again on the next
 * visit, and the animator fields are kept so onStop can cancel them.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import common.ui.util.DpUtils
import lib.common.net.core.state.NetworkChecker
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.util.WifiHelper
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.NetworkUtils

/**
 * The activity is both the screen and the SpeedView its presenter calls; presenter is set in
 * setupWindow and every use checks it for null.
 */
class WifiSpeedActivity : BaseActivity(), SpeedView {
    /**
     * Created in initView; the SSID it returns is the KvStore key read there and written in
     * saveMaxSpeed.
     */
    private var wifiUtil: WifiHelper? = null
    private var presenter: SpeedPresenter? = null
    // 修改 view高度 的动画
    private var heightAnimator: ValueAnimator? = null
    // 再次测速的动画 集合
    private var retryAnimatorSet: AnimatorSet? = null
    // 测速结束时修改 view高度 的动画
    private var speedAnimator: ValueAnimator? = null
    // 仪表盘的缩放动画
    private var scaleAnimatorSet: AnimatorSet? = null
    // 抖动动画
    private var shakeAnimator: ObjectAnimator? = null

    override fun getLayoutId2(): Int {
        return R.layout.activity_wifi_speed
    }

    override fun initView() {
        // Does nothing if setupWindow has not yet created the presenter, in which case no speed
        // reports arrive.
        if (presenter != null) {
            presenter!!.startSpeedMonitor()
        }
        // Mobile data counts only when a SIM is ready and mobile data is switched on, and it is
        // used only when the Wi-Fi branch below is not taken.
        val isMobileConnected =
            NetworkUtils.isSimReady(this) && NetworkUtils.isMobileDataEnabled()
        val isWifiConnected = NetworkUtils.isWifiEnabled()
        wifiUtil = WifiHelper()
        val ssid = wifiUtil?.getSsid()
        // The Wi-Fi branch needs Wi-Fi enabled and a non-empty SSID; if it is taken but no
        // connection info is returned, the labels keep their layout defaults.
        if (isWifiConnected  && !TextUtils.isEmpty(ssid)) {
            if (wifiUtil?.getConnectedWifiInfo() != null) {
                // 获取ssid
                var ssid = ""
                // The SSID is read again here; a null result becomes an empty string, so the check
                // below hides the label.
                ssid = wifiUtil?.getSsid() ?: ""
                // 显示ssid
                if (!AdHelper.isEmpty(ssid) && "<unknown ssid>" != ssid) {
                    // "<unknown ssid>" is the placeholder Android returns when the real name is
                    // unavailable, so it is treated like an empty name.
                    findViewById<TextView>(R.id.tv_ssid)?.run {
                        visibility = View.VISIBLE
                        text = ssid
                    }
                } else {
                    findViewById<TextView>(R.id.tv_ssid)?.run {
                        visibility = View.GONE
                    }
                }
                // 最大速度更新
                val maxSpeed = KvStore.getInstance().getLong(wifiUtil?.getSsid(), 0)
                // A stored best is pushed through onSpeedChanged so the labels and gauge show it
                // before the new run reports; 0 is the default for a network never measured and
                // shows "- -" instead.
                if (maxSpeed > 0) {
                    onSpeedChanged(maxSpeed)
                } else {
                    findViewById<TextView>(R.id.tv_speed)?.run {
                        text = "- -"
                    }
                }
            }
        } else if (isMobileConnected) {
            // 数据
            findViewById<TextView>(R.id.tv_ssid)?.run {
                visibility = View.VISIBLE
                // Mobile data has no SSID, so the label shows a fixed string resource instead.
                setText(R.string.PowerSaving_Data)
            }
        } else {
            // 未连接
            findViewById<TextView>(R.id.tv_ssid)?.run {
                visibility = View.GONE
            }
        }
        if (presenter != null) {
            // Started only after the labels are set; like startSpeedMonitor above, it is skipped
            // when no presenter exists.
            presenter!!.startCounter()
        }
    }

    override fun initData() {
        // The retry button is the only control wired here, and its clicks go to onRetryClick.
        findViewById<TextView>(R.id.btn_again)?.run {
            setOnClickListener { v: View ->
                onRetryClick(  v ,)
            }
        }
    }

    override fun setupWindow() {
        // The presenter gets the application context, not the activity, plus this activity as the
        // view it reports to.
        presenter = SpeedPresenterImpl(applicationContext, this)
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only when isActivityDestroyed is already true; otherwise a stop leaves the
        // presenter and animators running.
        if (isActivityDestroyed) {
            // A failing step ends the cleanup early, but the exception is printed rather than
            // thrown out of onStop.
            try {
                if (presenter != null) {
                    presenter!!.stopCounter()
                }
                if (presenter != null) {
                    presenter!!.stopSpeedMonitor()
                }
                findViewById<WifiSpeedAniView>(R.id.aniView)?.release()
                // 取消视图修改高度的动画
                if (heightAnimator != null) {
                    heightAnimator!!.cancelValueAnimator()
                }
                if (speedAnimator != null) {
                    speedAnimator!!.cancelValueAnimator()
                }
                // 取消再次测速的动画
                if (retryAnimatorSet != null) {
                    retryAnimatorSet!!.cancelAnimatorSet()
                }
                if (scaleAnimatorSet != null) {
                    scaleAnimatorSet!!.cancelAnimatorSet()
                }
                // 取消抖动的动画
                if (shakeAnimator != null) {
                    // shakeAnimator is an ObjectAnimator, which extends ValueAnimator, so the same
                    // cancel helper applies.
                    shakeAnimator!!.cancelValueAnimator()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The view argument is not used; the method reads the state it needs from the layout.
     */
    private fun onRetryClick( view: View) {
        // Taps within AppActionUtils' fast-click window are ignored, so one tap gives one set of
        // animations and one restart.
        if (AppActionUtils.isFastClick()) {
            return
        }
        // 再来一次 Click
        if (findViewById<LinearLayout>(R.id.ll_not_net)?.visibility == View.VISIBLE) {
            // A visible ll_not_net means the last run ended in the no-network state, so the click
            // is logged as an error retry rather than a retry after a completed test.
            StatisticsAgent.logEvent("NetManager_Neterror_Try_Click")
        } else {
            StatisticsAgent.logEvent("NetManager_TestCompleted_OneMore_Click")
        }
        // 重新测速之前的异常判定
        if (!NetworkChecker.isNetworkAvailable(  this)) {
            // With no network the test is not restarted; the description switches to the error
            // color and text and shakes.
            findViewById<TextView>(R.id.tv_desc)?.run {
                setTextColor(ContextCompat.getColor(this@WifiSpeedActivity, R.color.net_error))
                setText(R.string.GameAcceleration_Exception)
                // 抖动动画
                pivotX = width / 2f
                // The pivot sits at the horizontal center, 20% down the text, so the lower part
                // swings the most.
                pivotY = height * 0.2f
                // Rotation 0, 10, 0, -10, 0 degrees is one wobble; with repeatCount 3 it plays 4
                // times at 100 ms each, about 400 ms in all.
                shakeAnimator = ObjectAnimator.ofFloat(
                    this,
                    View.ROTATION,
                    0f,
                    10f,
                    0f,
                    -10f,
                    0f
                )
                shakeAnimator?.interpolator = LinearInterpolator()
                shakeAnimator?.repeatCount = 3
                shakeAnimator?.duration = 100
                shakeAnimator?.start()
            }
            // Returning here leaves the result panel and button as they were, so the user can tap
            // retry again.
            return
        }
        // The gauge is reset to 0 and grown from 80% back to full size, undoing the shrink done in
        // onTestFinished.
        findViewById<WifiSpeedAniView>(R.id.aniView)?.run {
            // 先置为0
            setSpeed(0)
            // 再次测速之前 设置缩放中心
            pivotX = width / 2f
            // With the pivot at top center, the gauge grows downward and sideways while its top
            // edge stays in place.
            pivotY = 0f
            retryAnimatorSet = AnimatorSet()
            val animatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.8f, 1f)
            val animatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.8f, 1f)
            retryAnimatorSet?.duration = 200
            retryAnimatorSet?.interpolator = DecelerateInterpolator()
            // 视图纵向放大动画
            val viewHeight = this@WifiSpeedActivity.findViewById<View>(R.id.v_aniview).height
            // A factor of 1.25 reverses the 0.8 shrink from onTestFinished: a v_aniview of 605 px
            // becomes 756 px, since toInt drops the 0.25.
            heightAnimator = ValueAnimator.ofInt(viewHeight, (viewHeight * 1.25f).toInt())
            heightAnimator?.duration = 200
            heightAnimator?.interpolator = DecelerateInterpolator()
            // Each frame writes the animated int into v_aniview's layout params and reassigns
            // them, so the view lays out again at the new height.
            heightAnimator?.addUpdateListener { animator ->
                val lp = this@WifiSpeedActivity.findViewById<View>(R.id.v_aniview).layoutParams
                // animatedValue is an Int typed as Any, and toString then toInt recovers it.
                lp.height = animator.animatedValue.toString().toInt()
                this@WifiSpeedActivity.findViewById<View>(R.id.v_aniview).layoutParams = lp
            }
            heightAnimator?.start()
            // X and Y scale run together in one set, both 200 ms with deceleration, matching the
            // height animator started above.
            retryAnimatorSet?.play(animatorX)?.with(animatorY)
            retryAnimatorSet?.start()
            // 纵向放大动画 结束
            this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_desc)?.run {
                setTextColor(ContextCompat.getColor(this@WifiSpeedActivity, R.color.white))
                setText(R.string.WIFIsafety_DownloadSpeeding)
            }
            // The 200 ms delay equals the grow duration, so the results slide out only after the
            // gauge is back to full size; scheduleHideResults then restarts the presenter.
            AppContext.postDelayed({ scheduleHideResults( this@WifiSpeedActivity, ) }, 200)
        }
    }

    /**
     * Writes the formatted speed and unit into the labels and moves the gauge. It serves presenter
     * reports, the stored best in initView and the reset to 0 on error.
     */
    override fun onSpeedChanged(speed: Long) {
        // runOnUiThread lets this be called from any thread; on the UI thread it runs at once.
        runOnUiThread {
            findViewById<TextView>(R.id.tv_speed)?.run {
                text = FileUtils.formatSpeed(speed, "%.2f")
            }
            findViewById<TextView>(R.id.tv_speed_postfix)?.text =
                "${FileUtils.formatSpeedUnit(speed)}/s"
            findViewById<WifiSpeedAniView>(R.id.aniView)?.setSpeed(speed)
        }
    }

    /**
     * Per-tick reports are ignored; only onSpeedChanged and onSpeedUpdated change the display.
     */
    override fun onSpeedTick(speed: Long) {}

    /**
     * Same display update as onSpeedChanged, for the other speed callback of SpeedView.
     */
    override fun onSpeedUpdated(speed: Long) {
        runOnUiThread {
            findViewById<TextView>(R.id.tv_speed)?.run {
                text = FileUtils.formatSpeed(speed, "%.2f")
            }
            findViewById<TextView>(R.id.tv_speed_postfix)?.run {
                text = "${FileUtils.formatSpeedUnit(speed)}/s"
            }
            findViewById<WifiSpeedAniView>(R.id.aniView)?.setSpeed(speed)
        }
    }

    override fun onTestFinished() {
        // Checked both before and inside the posted block, because the activity can be destroyed
        // between posting and running.
        if (isActivityDestroyed) return
        runOnUiThread {
            if (isActivityDestroyed) return@runOnUiThread
            // 仪表盘从高度100变成80的缩小动画
            findViewById<WifiSpeedAniView>(R.id.aniView)?.run {
                // 测速结束 设置缩放中心
                pivotX = width / 2f
                // Top-center pivot as in the retry path, so the gauge shrinks toward its top edge.
                pivotY = 0f
                scaleAnimatorSet = AnimatorSet()
                val animatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.8f)
                val animatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.8f)
                scaleAnimatorSet?.duration = 200
                scaleAnimatorSet?.interpolator = DecelerateInterpolator()
                // 视图纵向缩小动画
                speedAnimator = ValueAnimator.ofInt(DpUtils.dp2px(252.3f), (DpUtils.dp2px(252.3f) * 0.8f).toInt())
                // speedAnimator starts from a fixed 252.3 dp, not the current height, and ends at
                // 80% of it. If dp2px(252.3f) gave 757 px, the end would be 605 px, since toInt
                // drops the 0.6.
                speedAnimator?.duration = 200
                speedAnimator?.interpolator = DecelerateInterpolator()
                speedAnimator?.addUpdateListener { animator ->
                    val lp = this@WifiSpeedActivity.findViewById<View>(R.id.v_aniview).layoutParams
                    lp.height = animator.animatedValue.toString().toInt()
                    this@WifiSpeedActivity.findViewById<View>(R.id.v_aniview).layoutParams = lp
                }
                speedAnimator?.start()
                // The scale set and the height animator both last 200 ms and start together.
                scaleAnimatorSet?.play(animatorX)?.with(animatorY)
                scaleAnimatorSet?.start()
                // 缩小动画 结束 ---
                if (NetworkChecker.isNetworkAvailable(this@WifiSpeedActivity)) {
                    // 有网 不弹网 底部弹网变有网
                    this@WifiSpeedActivity.findViewById<LinearLayout>(R.id.ll_not_net)?.visibility = View.GONE
                    // With a network the result panel replaces the error panel, and its values are
                    // copied from the live labels.
                    this@WifiSpeedActivity.findViewById<LinearLayout>(R.id.ll_speed_bom)?.visibility = View.VISIBLE
                    // delay
                    this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_delay)?.run {
                        // tv_delay shows whatever getCurrentSpeed returns, turned into a string.
                        text = (if(presenter!=null) presenter?.getCurrentSpeed() else null).toString()
                    }
                    // 测速完成 下方文字变换
                    this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_speed_bom)?.run {
                        // Copies the last shown speed and unit, so the panel matches the final
                        // value on the gauge.
                        text = this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_speed)?.text?.toString()
                    }
                    this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_speed_bom_unit)?.run {
                        text = this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_speed_postfix)?.text?.toString()
                    }
                    this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_desc)?.run {
                        setTextColor(ContextCompat.getColor(this@WifiSpeedActivity, R.color.white))
                        setText(R.string.WIFIsafety_Speeded)
                    }
                    StatisticsAgent.logEvent("NetManager_TestCompleted_Show")
                } else {
                    // Without a network the error panel is shown, the description turns to the
                    // error color and text, and both the labels and the gauge are reset to 0.
                    this@WifiSpeedActivity.findViewById<LinearLayout>(R.id.ll_not_net)?.visibility = View.VISIBLE
                    this@WifiSpeedActivity.findViewById<LinearLayout>(R.id.ll_speed_bom)?.visibility = View.GONE
                    this@WifiSpeedActivity.findViewById<TextView>(R.id.tv_desc)?.run {
                        setTextColor(ContextCompat.getColor(this@WifiSpeedActivity, R.color.net_error))
                        setText(R.string.GameAcceleration_Exception)
                    }
                    // 速率置为0
                    onSpeedChanged(0)
                    // onSpeedChanged(0) has already run at once, since this block is on the UI
                    // thread; the gauge is also set to 0 directly.
                    setSpeed(0)
                    StatisticsAgent.logEvent("NetManager_Neterror_Show")
                }
                // Starts the reveal once the 200 ms shrink has finished.
                AppContext.postDelayed({ scheduleShowResults(  this@WifiSpeedActivity ) }, 200)
            }
        }
    }

    /**
     * Overwrites any earlier best for the current SSID; the value is read back in initView when
     * the screen opens.
     */
    override fun saveMaxSpeed(maxSpeed: Long) {
        KvStore.getInstance().putLong(wifiUtil?.getSsid(), maxSpeed)
    }

    override fun initParams(savedInstanceState: Bundle?) {
        // Logged when the screen's params are set up, before any test result.
        StatisticsAgent.logEvent("NetManager_SpeedTest_Show")
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.WiFiSafety_SpeedDetection)
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        titleBar?.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.gradient_blue_start
            )
        )
    }

    /**
     * The reveal and hide helpers live here and take the activity as a parameter; being private,
     * they are called only from this class.
     */
    companion object {

        /**
         * Fades in the retry button and the rl_bom panel and slides them up, each over 200 ms.
         */
        private fun scheduleShowResults( activity: WifiSpeedActivity) {
            if (activity.isActivityDestroyed) return
            activity.runOnUiThread {
                if (activity.isActivityDestroyed) return@runOnUiThread
                // 底部按钮结果动画
                activity.findViewById<TextView>(R.id.btn_again)?.run {
                    // Made visible at alpha 0 so the fade starts from fully transparent.
                    visibility = View.VISIBLE
                    alpha = 0f
                }
                // The button starts one own height below its place, so it rises into position; the
                // height is read before animating, so the button must already be laid out.
                val btnAnimatorHolder = PropertyValuesHolder.ofFloat(
                    "translationY",
                    activity.findViewById<TextView>(R.id.btn_again).height.toFloat(),
                    0f
                )
                val btnAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                // Animating translationY and alpha in one ObjectAnimator keeps the slide and the
                // fade in step.
                val btnAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    activity.findViewById<TextView>(R.id.btn_again),
                    btnAnimatorHolder,
                    btnAlphaHolder
                )
                btnAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        activity.findViewById<TextView>(R.id.btn_again)?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                btnAnimator.interpolator = LinearInterpolator()
                btnAnimator.duration = 200
                btnAnimator.start()
                // 底部飞进动画 setTranslationY
                activity.findViewById<RelativeLayout>(R.id.rl_bom)?.run {
                    visibility = View.VISIBLE
                    alpha = 0f
                }
                // rl_bom rises from 85 dp below its place, a fixed distance rather than its own
                // height.
                val participantBomAnimatorHolder = PropertyValuesHolder.ofFloat(
                    "translationY",
                    DpUtils.dp2px(85f).toFloat(),
                    0f
                )
                val participantBomAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                val bomShakeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    activity.findViewById<RelativeLayout>(R.id.rl_bom),
                    participantBomAnimatorHolder,
                    participantBomAlphaHolder
                )
                bomShakeAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        activity.findViewById<RelativeLayout>(R.id.rl_bom)?.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                bomShakeAnimator.interpolator = LinearInterpolator()
                bomShakeAnimator.duration = 200
                bomShakeAnimator.start()
            }
        }

        /**
         * Reverse of scheduleShowResults: the button and rl_bom slide down and fade out, and the
         * end of the button animation restarts the test.
         */
        private fun scheduleHideResults(activity: WifiSpeedActivity) {
            if (activity.isActivityDestroyed) return
            activity.runOnUiThread {
                if (activity.isActivityDestroyed) return@runOnUiThread
                // 底部按钮隐藏动画
                activity.findViewById<TextView>(R.id.btn_again)?.run {
                    // Set visible at full opacity first, so the fade-out starts from a shown state
                    // even after an earlier hide left the button invisible.
                    visibility = View.VISIBLE
                    alpha = 1f
                }
                // Slides down by its own height while alpha drops from 1 to 0.
                val btnAnimatorHolder = PropertyValuesHolder.ofFloat(
                    "translationY",
                    0f,
                    activity.findViewById<TextView>(R.id.btn_again).height.toFloat()
                )
                val btnAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                val btnAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    activity.findViewById<TextView>(R.id.btn_again),
                    btnAnimatorHolder,
                    btnAlphaHolder
                )
                btnAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // The presenter restarts only here, so a new run begins about 400 ms after the
                    // click: 200 ms of gauge growth plus this 200 ms hide. startCounter runs
                    // before startSpeedMonitor here, the reverse of initView.
                    override fun onAnimationEnd(animation: Animator) {
                        // 重新测速 开始检测网络速率
                        if (activity.presenter != null) {
                            activity.presenter!!.startCounter()
                        }
                        if (activity.presenter != null) {
                            activity.presenter!!.startSpeedMonitor()
                        }
                        // INVISIBLE rather than GONE keeps the button laid out, so its height is
                        // still known for the next reveal.
                        activity.findViewById<TextView>(R.id.btn_again)?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                btnAnimator.interpolator = LinearInterpolator()
                btnAnimator.duration = 200
                btnAnimator.start()
                // 底部飞出动画 setTranslationY
                activity.findViewById<RelativeLayout>(R.id.rl_bom)?.run {
                    visibility = View.VISIBLE
                    alpha = 1f
                }
                // Slides the panel down by 85 dp, the same distance it rises in
                // scheduleShowResults.
                val participantBomAnimatorHolder = PropertyValuesHolder
                    .ofFloat("translationY", 0f, DpUtils.dp2px(85f).toFloat())
                val participantBomAlphaHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                val bomShakeAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    activity.findViewById<RelativeLayout>(R.id.rl_bom),
                    participantBomAnimatorHolder,
                    participantBomAlphaHolder
                )
                bomShakeAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // INVISIBLE keeps the panel in the layout while the next run is measured.
                        activity.findViewById<RelativeLayout>(R.id.rl_bom)?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                bomShakeAnimator.interpolator = LinearInterpolator()
                bomShakeAnimator.duration = 200
                bomShakeAnimator.start()
            }
        }
    }
}
