/*
 * Shows the CPU-cooling result screen. initParams stores a timestamp and a status in KvStore,
 * reports statistics, plays the result card transition after 1.5 s, and sets up the recommendation
 * views at alpha 0. One second later, runAdViewTask passes showNativeAd to runOnResume.
 * showNativeAd hides the ad container and divider, then loads a mixed native ad whose lambda
 * restores the divider and fades the container's alpha in. Separately, showRecommendViews fades in
 * the recommendation views 1.5 s after showNativeAd starts. The four fields carry state between
 * these steps and the lifecycle callbacks, which reset the ad flag and cancel the animations.
 */
package com.cylerix.android.phonecleaner.ui.cpu

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.android.skyunion.ad.AdReportUtil
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.clean.TrashResultRecommendView
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.ui.view.NewRecommendListView
import com.cylerix.android.phonecleaner.ui.view.NewRecommendSingleLineView
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CPUDetailActivity : BaseActivity() {

    /**
     * Set to true in the showMixNative lambda and back to false on every onPause. While it is
     * true, showNativeAd returns early.
     */
    private var isAdShowing = false
    /**
     * Fade of the ad container's alpha from 0 to 1, created in the showMixNative lambda and
     * cancelled in onStop.
     */
    private var adAnimator: ObjectAnimator? = null
    /**
     * Fade-in set built by showRecommendViews, kept so onStop can cancel it.
     */
    private var recommendAnimatorSet: AnimatorSet? = null

    /**
     * Last ad returned by showMixNative. It is destroyed before each new load.
     */
    private var adView: Destroyable? = null

    override fun getLayoutId2(): Int {
        return R.layout.act_battery_detail
    }

    override fun initParams(bundle: Bundle?) {
        KvStore.getInstance().putLong("cpu_time", System.currentTimeMillis())
        setTransparentNavBar()
        applyDefaultBackground()
        val layoutParent = findViewById<View>(R.id.layout_ad_result)
        // The ad container starts fully transparent, and the animator in showNativeAd raises its
        // alpha from 0 to 1.
        layoutParent?.alpha = 0f
        // Defaults to 0 when the extra is absent, and is handed to recordUse as a Long.
        val appnum = intent.getIntExtra("intent_param_appnum", 0)
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.function_detail))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this@CPUDetailActivity, R.color.function_detail))
        titleBar?.setSubPageTitle(R.string.cleanlist_cpucooling)
        KvStore.getInstance().putInt("last_home_ball_execution_status",
            5
        )
        StatisticsAgent.reportEvent("Total_CPUCool_OptimizingResult_Show")

        // The lambda holds the activity for one second, so runAdViewTask checks
        // isActivityDestroyed again before using it.
        AppContext.postDelayed({ runAdViewTask(this@CPUDetailActivity) }, 1000)

        TodayUseFunctionUtils.recordUse(
            appnum.toLong(), TodayUseFunctionUtils.UseFunction.CPUCooling, false)

        // Runs in lifecycleScope, so the delay is cancelled if the activity is destroyed before
        // the card transition plays.
        lifecycleScope.launch {
            delay(1500)
            findViewById<MotionLayout>(R.id.vgResult)?.setTransition(R.id.action_show_card)
            findViewById<MotionLayout>(R.id.vgResult)?.transitionToEnd()
        }

        AdStatistics.setTracking(true)
        // Both recommendation views are made visible but transparent here, and the list view is
        // passed to bindData on the single-line view.
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.alpha = 0f
        findViewById<NewRecommendListView>(R.id.recommendListView)?.alpha = 0f
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.bindData(4, 3, findViewById<NewRecommendListView>(R.id.recommendListView))
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.visibility = View.VISIBLE
        findViewById<NewRecommendListView>(R.id.recommendListView)?.visibility = View.VISIBLE
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun setupWindow() {

    }

    override fun finish() {
        // If MainActivity is not in the stack, it is started while this screen closes, so the user
        // lands back on home.
        if (!ActivityStack.getInstance().contains(MainActivity::class.java.name) && ActivityStack.getInstance().hasActivity(CPUDetailActivity::class.java.name)) {
            startActivityByClass(MainActivity::class.java)
        }
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag keeps a later showNativeAd call from being blocked.
        isAdShowing = false
    }

    override fun onResume() {
        super.onResume()
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.checkPermissionCallbacks()
        findViewById<TrashResultRecommendView>(R.id.trashResultView)?.refreshNotiGuide()
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only when the activity already counts as destroyed. Any exception is
        // printed and swallowed, so onStop still completes.
        if (isActivityDestroyed()) {
            try {
                adAnimator?.cancelObjectAnimator()
                (findViewById<TrashResultRecommendView?>(R.id.trashResultView))?.dismissNotiGuide()
                recommendAnimatorSet?.cancelAnimatorSet()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private fun runAdViewTask(activity: CPUDetailActivity) {
            // The delayed post can fire after the activity is gone, so the method returns early in
            // that case.
            if (activity.isActivityDestroyed()) return
            activity.runOnResume {
                showNativeAd(activity)
            }
        }

        fun showNativeAd(activity: CPUDetailActivity) {
            if (activity.isActivityDestroyed()) return
            // Stops a second ad from being loaded while one is already being shown.
            if (activity.isAdShowing) return
            activity.adView?.destroy()
            val adParent = activity.findViewById<RelativeLayout>(R.id.layout_ad_result)
            // The lambda below restores the divider and animates the container's alpha, but it
            // does not touch the container's visibility.
            adParent?.visibility = View.GONE
            val recomDiv = activity.findViewById<View?>(R.id.recomDivide)
            recomDiv?.visibility = View.GONE
            // Recommendations are scheduled 1.5 s after this call whether or not the ad loads.
            AppContext.postDelayed({ showRecommendViews(activity) }, 1500)
            val adView = InnovaAdUtil.showMixNative(
                adParent,
                null,
                "Cooler_Result_Native",
                true
            ) {
                val recomDiv = activity.findViewById<View?>(R.id.recomDivide)
                recomDiv?.visibility = View.VISIBLE
                activity.isAdShowing = true
                val layoutParent = activity.findViewById<RelativeLayout?>(R.id.layout_ad_result)
                // If the container is missing, this is null, and the duration and start calls
                // below do nothing.
                activity.adAnimator = layoutParent?.let {
                    ObjectAnimator.ofFloat(
                        it,
                        "alpha",
                        0f,
                        1f
                    )
                }

                activity.adAnimator?.duration = 500
                activity.adAnimator?.start()
            }
            // Stored even when null, which drops the reference to the previous, now destroyed, ad.
            activity.adView = adView
            if (adView != null) {
                InnovaAdUtil.bindLifecycle(adView, activity.lifecycle)
            }
        }

        private fun showRecommendViews(activity: CPUDetailActivity) {
            if (activity.isActivityDestroyed()) return
            // The reported value is null if the single-line view is not found.
            AdReportUtil.reportKeyValues(
                "Recommend_Show",
                "function",
                activity.findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.getFunctionName(3)
            )
            activity.recommendAnimatorSet =
                NotificationUtils.fadeInViews(
                    activity.findViewById<NewRecommendSingleLineView>(R.id.recommendSlView),
                    activity.findViewById<NewRecommendListView>(R.id.recommendListView)
                )
            activity.recommendAnimatorSet?.start()
        }
    }
}
