/*
 * Shows the battery-optimization result screen and turns it into a timed sequence of animation,
 * result panel, native ad and recommendations. initView reads the app count from the intent,
 * records the use, updates the daily report in KvStore and logs the result-show event. initParams
 * plays hookview once, and its end listener drives the rest. That listener scrolls to the top,
 * hides the cl_finish overlay, moves vgResult to its end state and prepares the recommendation
 * views. showNativeView then loads the ad and schedules the recommendation fade-in. onStop cancels
 * the animators only once the activity counts as destroyed.
 */
package com.cylerix.android.phonecleaner.ui.battery

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.android.skyunion.ad.AdReportUtil
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.UseReportData
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.clean.TrashResultRecommendView
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.ui.view.NewRecommendSingleLineView
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.EventTracker
import com.cylerix.android.phonecleaner.util.GsonUtils
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import com.jalvator.ads.optAdApi.f.Destroyable
import kotlinx.android.synthetic.main.activity_battery_detail_ad.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BatteryDetailADActivity() : BaseActivity() {
    /**
     * App count from the intent; 0 means the battery is already optimized and selects the "saver"
     * text instead of the count.
     */
    private var appNum = 0
    private var recommendAnimatorSet: AnimatorSet? = null
    private var nativeAd: Destroyable? = null
    /**
     * Taken from the intent, or when that extra is absent, the number of missing permissions; only
     * usage stats is checked, so the computed value is 0 or 1.
     */
    private var skipPermCount: Int = 0

    @SuppressLint
    override fun initView() {
        val intent = intent
        appNum = intent.getIntExtra("intent_param_appnum", 0)
        TodayUseFunctionUtils.instance.recordUse(appNum.toLong(), TodayUseFunctionUtils.UseFunction.Battery, false)
        // Example: appNum 3 shows "3" through result_battery_use_num and adds one to the stored
        // report's errorCount; appNum 0 touches no report.
        val isOptimized = appNum == 0
        if (!isOptimized) {
            findViewById<TextView>(R.id.trash_size)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.trash_size)?.text = getString(R.string.result_battery_use_num, appNum.toString())
            var json = KvStore.getInstance().getString("use_report_content", "")
            // If the stored JSON does not parse to a report, a new UseReportData is used in its
            // place.
            val useReportData: UseReportData? = GsonUtils.fromJson(UseReportData::class.java, json)
            var toDayReport: UseReportData = useReportData ?: UseReportData()
            // A report from another day is replaced by a fresh one starting now
            if (!TimeUtils.isSameDay(toDayReport.lastResetTime)) {
                toDayReport = UseReportData()
                toDayReport.lastResetTime = System.currentTimeMillis()
                json = GsonUtils.toJson(toDayReport)
                KvStore.getInstance().putString("use_report_content", json)
            }

            // The increment runs after any reset, so on a new day it applies to the freshly saved
            // report, and the report is written a second time.
            toDayReport.errorCount = toDayReport.errorCount + 1
            json = GsonUtils.toJson(toDayReport)
            KvStore.getInstance().putString("use_report_content", json)
        } else {
            findViewById<TextView>(R.id.trash_size)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.trash_size)?.text = getString(R.string.resultpage_tab_Battery_saver)
        }
        // -1 is the sentinel for the extra being absent.
        skipPermCount = intent.getIntExtra("intent_skipperm", -1)
        if (skipPermCount == -1) {
            val permlist = arrayListOf<String>()
            if (PermissionHelper2.isUsageStatsNotGranted(this)) {
                permlist.add(Manifest.permission.PACKAGE_USAGE_STATS)
            }
            skipPermCount= permlist.size
        }
        // Sent as 1 or 0 in the event value, for example "SkipPerm=1;isExcellent=0".
        var isExcellentInt = 0
        if (isOptimized) {
            isExcellentInt = 1
        }
        StatisticsAgent.logEventWithValue("Total_Battry_OptimizingResult_Show", "SkipPerm=${skipPermCount};isExcellent=${isExcellentInt}")

    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_battery_detail_ad
    }

    @SuppressLint
    override fun initData() {
    }

    override fun setupWindow() {
    }

    /**
     * Back is ignored while the cl_finish overlay is visible; the overlay is hidden about one
     * second after hookview's animation ends.
     */
    override fun onBackPressed() {
        if (cl_finish?.visibility == View.VISIBLE) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.checkPermissionCallbacks()
        findViewById<TrashResultRecommendView>(R.id.trashResultView)?.refreshNotiGuide()
    }

    override fun onStop() {
        super.onStop()
        // Animators are cancelled only when isActivityDestroyed() is true. Errors are printed and
        // not rethrown, so onStop always completes.
        if (isActivityDestroyed()) {
            try {
                findViewById<TrashResultRecommendView>(R.id.trashResultView)?.dismissNotiGuide()
                alphaAnimator?.let {
                    it.cancelObjectAnimator()
                }
                recommendAnimatorSet?.let {
                    it.cancelAnimatorSet()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When MainActivity is not in the stack and this screen is on top, MainActivity is started
     * before finishing, so the user lands on it instead of leaving the task.
     */
    override fun finish() {
        if (!ActivityStack.getInstance().containsActivity(MainActivity::class.java.name)
                && ActivityStack.getInstance().isTopActivity(BatteryDetailADActivity::class.java.name)) {
            startActivityByClass(MainActivity::class.java)
        }
        super.finish()
    }

    override fun initParams(savedInstanceState: Bundle?) {
        setTransparentNavBar()
        AppUsageUtil.refresh()
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_lightblue_bg))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.primary_lightblue_bg))
        titleBar?.setSubPageTitle(R.string.clean_result_battery_optimization)
        // A repeat count of 0 plays the animation once, so onAnimationEnd and the whole result
        // sequence run a single time.
        hookview?.repeatCount = 0
        hookview?.playAnimation()
        hookview?.addAnimatorListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator?) {

            }
            override fun onAnimationEnd(animation: Animator?) {
                if (isActivityDestroyed()) {
                    return
                }
                // Timeline after the animation ends: scroll to the top at 0.5 s, hide the overlay
                // at 1 s, run the vgResult transition at 2 s; lifecycleScope drops the steps if
                // the lifecycle ends first.
                lifecycleScope.launch {
                    delay(500L)
                    sv_battery_detail_ad_bg?.scrollTo(0, 0)

                    delay(500L)
                    cl_finish?.visibility = View.GONE

                    delay(1000L)
                    vgResult?.transitionToEnd()
                }

                EventTracker.incrementAndLogCount("total_batterysave_times",
                        "Total_BatterySave_Times")
                // The views become visible but fully transparent, so showRecommendAnimation can
                // later fade them in.
                recommendSlView?.alpha = 0f
                recommendListView?.alpha = 0f
                recommendSlView?.bindData(0, 4, recommendListView)
                recommendSlView?.visibility = View.VISIBLE
                recommendListView?.visibility = View.VISIBLE
                runOnResume {
                    showNativeView()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }
            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        // The scene is set here, before the animation ends, because transitionToEnd in the
        // listener depends on it.
        vgResult?.setTransition(R.anim.battery_opt_finish_scene)
    }

    /**
     * Destroys any earlier ad first, so repeated calls keep at most one live ad. The
     * recommendation fade runs 1.5 s later whether or not the ad loads. On load, the divider and
     * ad appear, and the ad fades in over 500 ms.
     */
    private fun showNativeView() {
        nativeAd?.destroy()
        nativeAd = null
        if (isActivityDestroyed()) {
            return
        }
        layout_ad_result?.visibility = View.GONE

        AppContext.postDelayed({
            showRecommendAnimation()
        }, 1500L)

        applyAdBackground(true)
        recomDivide?.visibility = View.GONE
        nativeAd = InnovaAdUtil.showMixNative(layout_ad_result, null, "PowerSave_Result_Native", true,
            onLoadSuccess = {
                recomDivide?.visibility = View.VISIBLE
                applyAdBackground(false)
                layout_ad_result?.visibility = View.VISIBLE

                alphaAnimator = layout_ad_result?.let { ObjectAnimator.ofFloat(it, "alpha", 0f, 1f) }
                alphaAnimator?.duration = 500
                alphaAnimator?.start()
                sv_battery_detail_ad_bg?.scrollTo(0, 0)
            })
        nativeAd?.let { InnovaAdUtil.bindLifecycle(it, lifecycle) }
    }

    /**
     * Re-checks destruction because it runs from a delayed post that can fire after the activity
     * is gone.
     */
    private fun showRecommendAnimation() {
        if (isActivityDestroyed()) {
            return
        }
        AdReportUtil.reportKeyValues("Recommend_Show", "function", recommendSlView?.getFunctionName(4))
        recommendAnimatorSet = NotificationUtils.fadeInViews(recommendSlView, recommendListView)
        recommendAnimatorSet?.start()
    }

    /**
     * Only true has an effect, painting the scroll view white; false, passed on ad load, changes
     * nothing.
     */
    private fun applyAdBackground(showPure: Boolean) {
        if (showPure) {
            findViewById<NestedScrollView>(R.id.sv_battery_detail_ad_bg)?.apply {
                setBackgroundColor(ContextCompat.getColor(this@BatteryDetailADActivity, R.color.white))
            }
        }
    }

    /**
     * Set only when the ad loads, and cancelled in onStop.
     */
    private var alphaAnimator: ObjectAnimator ?= null
}
