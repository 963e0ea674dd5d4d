/*
 * Shows the result screen after a junk clean, with a feedback menu in the title bar, a native ad
 * and recommendation views. initParams reads the source code from the intent, builds the feedback
 * button and schedules timed steps. The ad is requested after 500 ms, the recommendation views
 * fade in 1500 ms after that request, and the MotionLayout transition plays after 1500 ms.
 * initView picks the headline text and statistics events from the cleaned size and fromSource. The
 * adVisible and adLoaded flags and the two animators are shared between the activity and its
 * companion helpers, and onStop cancels the animators.
 */
package com.cylerix.android.phonecleaner.ui.clean

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.android.skyunion.ad.AdReportUtil
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimator
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.EmptyDataHolderD
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.ui.view.NewRecommendListView
import com.cylerix.android.phonecleaner.ui.view.NewRecommendSingleLineView
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.EventTracker
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.submitFeedback
import com.cylerix.android.phonecleaner.widget.FeedbackView
import com.cylerix.android.phonecleaner.widget.MultiSelectPopup
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TrashCleanResultActivity : BaseActivity(), ObjectResultCallback,
    MultiSelectPopup.OnSelectedListener, Callback {

    /**
     * Created on the first feedback click and reused after that; onStop clears it so a destroyed
     * activity does not keep the popup.
     */
    private var feedbackMenu: MultiSelectPopup? = null
    private var feedbackView: FeedbackView? = null
    /**
     * Size from the intent; 0 or less counts as an already clean phone.
     */
    private var trashResultSize = 0L
    /**
     * Holds the ad fade-in so onStop can cancel it.
     */
    private var fadeAnimator: Animator? = null
    /**
     * Reset in onPause; showNativeAdView requests an ad only while this is false, and the
     * ad-loaded callback sets it to true.
     */
    private var adVisible = false
    private var adLoaded = false
    private var recommendAnimatorSet: AnimatorSet? = null

    override fun onShow() {
        showLoadingDialog()
    }

    /**
     * Runs when the feedback flow ends: hides the loading dialog and the menu, then shows the icon
     * toast.
     */
    override fun onHide() {
        dismissLoadingDialog()
        feedbackMenu?.dismiss()
        ToastUtils.showToastWithIcon(this)
    }

    /**
     * If MainActivity is not in the stack and this screen is on top, MainActivity is started
     * before finishing, so closing the result does not leave the user without the home screen.
     */
    override fun finish() {
        if (!ActivityStack.getInstance().containsActivity(MainActivity::class.java.name)) {
            if (ActivityStack.getInstance().isTopActivity(TrashCleanResultActivity::class.java.name)) {
                startActivityByClass(MainActivity::class.java)
            }
        }
        super.finish()
    }

    override fun getLayoutId() = R.layout.activity_trash_clean_result

    /**
     * Stays 0 until initParams reads extra_from, which defaults to -1 when the extra is missing;
     * initView uses whatever value is stored when it runs.
     */
    private var fromSource = 0
    private var nativeAd: Destroyable? = null

    override fun initView() {
        intent.getBooleanExtra("is_first_risk_scaning", false)
        // Source 4 only replaces the headline and returns, so it skips the size, the statistics
        // events and the usage record.
        if (fromSource == 4){
            val tvTrashSize = findViewById<TextView>(R.id.trash_size)
            tvTrashSize?.setText(R.string.traffic_phishing_found_dangers)
            return
        }
        trashResultSize = intent.getLongExtra("intent_trash_result_size", 0)
        // Because the size is a Long, the checks "<= 0" and "< 1" below pick out the same values.
        // For example, 0 logs isExcellent=1 and shows the clean message, while 2048 takes the
        // found-size branch.
        if (trashResultSize <= 0) {
            StatisticsAgent.onEventWithValue("Total_Junk_CleaningResult_Show", "isExcellent=1")
        } else {
            StatisticsAgent.onEventWithValue("Total_Junk_CleaningResult_Show", "isExcellent=0")
        }
        if (trashResultSize < 1) {
            // If setting the string resource throws, the catch block writes a fixed English
            // message into the same view.
            try {
                val tvTrashSize = findViewById<TextView>(R.id.trash_size)
                tvTrashSize?.setText(R.string.Clean1_pressed)
            } catch (e: Exception) {
                val tvTrashSize = findViewById<TextView>(R.id.trash_size)
                tvTrashSize?.text = "Your phone is clean, no garbage found"
            }
            // Source 5 is handled only in this clean-phone branch. Other values, such as -1 for a
            // missing extra, log no source event.
            when (fromSource) {
                0 -> {
                    StatisticsAgent.onEvent("Scan_CleaningResult_Excellent_Show")
                }

                1 -> {
                    StatisticsAgent.onEvent("Oneclick_CleaningResult_Excellent_Show")
                }
                2 -> {
                    StatisticsAgent.onEvent("JunkFiles_CleaningResult_Excellent_Show")
                }
                3 -> {
                    StatisticsAgent.onEvent("Notification_CleaningResult_Excellent_Show")
                }
                5 -> {
                    StatisticsAgent.onEvent("Home_Ball_Best_Junk_BestResult_Show")
                }
            }
        } else {
            when (fromSource) {
                0 -> {
                    StatisticsAgent.onEvent("Scan_CleaningResult_Show")
                }

                1 -> {
                    StatisticsAgent.onEvent("Oneclick_CleaningResult_Show")
                }
                2 -> {
                    StatisticsAgent.onEvent("JunkFiles_CleaningResult_Show")
                }
                3 -> {
                    StatisticsAgent.onEvent("Notification_CleaningResult_Show")
                }
            }
            val formatSize = FormatUtil.formatFileSize(trashResultSize)

            val tvTrashSize = findViewById<TextView>(R.id.trash_size)
            // Locale.ENGLISH keeps the format stable. The result is the Trash_Found label, a
            // space, then the size value followed directly by its unit.
            tvTrashSize?.text =  String.format(
                Locale.ENGLISH,
                "%s %s%s",
                getString(R.string.Trash_Found),
                NotificationUtils.formatSizeValue(formatSize),
                formatSize.unit
            )
            // These two calls run only when a positive amount was cleaned.
            KvStore.getInstance().putInt("last_home_ball_execution_status", 1)
            TodayUseFunctionUtils.recordUse(trashResultSize, TodayUseFunctionUtils.UseFunction.Clean, false)
        }
    }

    override fun initData() {
        // Any EmptyDataHolderD event on the bus closes this screen. bindToLifecycle ends the
        // subscription with the activity, and errors are read but otherwise ignored.
        RxBus.getInstance()
            .observeEvent(EmptyDataHolderD::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                finish()
            }, { error -> error?.let { it.message } })
    }


    /**
     * Feedback callback: clears the popup's selection so it starts empty next time, closes it, and
     * shows a warning toast.
     */
    override fun onRefresh() {
        dismissLoadingDialog()
        feedbackMenu?.clearSelection()
        feedbackMenu?.dismiss()
        ToastUtils.showWarningToast(this)
    }

    override fun onPause() {
        super.onPause()
        adVisible = false
    }

    override fun onResume() {
        super.onResume()
        // These checks run again on every resume, so permission or notification changes made on
        // other screens show up here.
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.checkPermissionCallbacks()
        findViewById<TrashResultRecommendView>(R.id.trashResultView)?.refreshNotiGuide()
        AppContext.post({ PermissionManager.dismissAllPermissions() })
        feedbackView?.updateBadge()
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only when the activity is flagged as destroyed; a plain stop leaves the
        // popup and animators alone. Exceptions are printed rather than thrown.
        if (isActivityDestroyed) {
            try {
                findViewById<TrashResultRecommendView>(R.id.trashResultView)?.dismissNotiGuide()
                feedbackMenu?.dismiss()
                feedbackMenu = null
                fadeAnimator?.cancelAnimator()
                recommendAnimatorSet?.cancelAnimatorSet()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
        setTransparentNavBar()
        AppUsageUtil.refresh()
        NotificationUtils.saveCleanPushTime()
        // Stores the time of this clean call alongside the clean push time saved just above.
        KvStore.getInstance().putLong("last_clean_trash_call_time", System.currentTimeMillis())

        setStatusBarColor2(R.color.theme_bg)
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.theme_bg))
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        params.setMarginStart(DeviceUtils.dpToPx(48f))
        feedbackView = FeedbackView(this, null)
        // The feedback button sits in the title bar's right container with a 48 dp start margin.
        titleBar?.rightParentView?.addView(feedbackView, params)
        feedbackView?.setRightViewVisibility(true)
        feedbackView?.updateBadge()
        feedbackView?.setOnClickListener {
            // Clicks that come too fast after the last one are dropped, so the popup is not opened
            // twice.
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }

            feedbackView?.setCountNull()
            StatisticsAgent.onEvent("JunkFiles_CleaningResult_FeedBack_Click")
            ActivityNavigator.isFeatureEnabled()
            // The four-option menu is built once; later clicks reuse the same popup.
            if (feedbackMenu == null) {
                val menu = arrayOf(
                    getString(R.string.Feedback_beginning), getString(R.string.Feedback_resultsInaccurate),
                    getString(R.string.go_try_it), getString(R.string.Feedback_other)
                )
                feedbackMenu = MultiSelectPopup(this, menu, this)
            }
            feedbackMenu?.showPopup()
        }
        StatisticsAgent.onEvent("JunkFiles_CleaningResult_FeedBack_Show")
        fromSource = intent.getIntExtra("extra_from", -1)
        if (fromSource == 4) {
            titleBar?.setSubPageTitle(R.string.traffic_detail)
        }else{
            // Source 1 gets the one-click title; every other source except 4 gets the generic
            // finish title.
            val title = if (fromSource == 1) R.string.OneClickSpeedUp_Clean else R.string.CleanFinish
            titleBar?.setSubPageTitle(title)
        }

        // Posted through AppContext with the activity passed in; delayShowNativeAd returns at once
        // if the activity has been destroyed by then.
        AppContext.postDelayed({ delayShowNativeAd(this) }, 500)
        val views = ArrayList<View?>()
        views.add(findViewById<RelativeLayout>(R.id.layout_ad_result))
        views.add(findViewById<AppCompatImageView>(R.id.clean_icon))
        views.add(findViewById<TextView>(R.id.trash_size))
        // The ad container, the icon and the size text start fully transparent; the ad fade and
        // the motion transition bring them in later.
        views.forEach { item ->
            item?.let { it.alpha = 0F }
        }

        // If launching the coroutine throws, the same transition is posted through AppContext with
        // the same 1500 ms delay.
        try {
            lifecycleScope.launch {
                delay(1500)
                playMotionLayout(this@TrashCleanResultActivity)
            }
        } catch (e: Throwable) {
            AppContext.postDelayed({ delayPlayMotionLayout(this) }, 1500)
        }
        EventTracker.incrementAndLogCount("total_clean_times", "Total_Clean_Times")
        AdStatistics.setCleanState(true)

        // 推荐功能
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.alpha = 0F
        findViewById<NewRecommendListView>(R.id.recommendListView)?.alpha = 0F
        // Binds the single-line view to the list view. Both are made visible but stay transparent
        // until showRecommendViews fades them in.
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.bindData(
            1,
            0,
            findViewById<NewRecommendListView>(R.id.recommendListView)
        )
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.visibility = View.VISIBLE
        findViewById<NewRecommendListView>(R.id.recommendListView)?.visibility = View.VISIBLE
    }

    override fun onSelected(selectedCause: ArrayList<String>?) {
        StatisticsAgent.onEvent("JunkFiles_CleaningResult_FeedBack_FeedBack_Click")
        // Sends the chosen causes under the "TrashCleanResult" tag, with this activity as the
        // callback that gets onShow, onHide or onRefresh.
        submitFeedback(this, null, null, "TrashCleanResult", selectedCause, null, this)
    }

    /**
     * Overridden with an empty body, so this screen adds no window setup of its own.
     */
    override fun setupWindow() {
        // do nothing
    }

    companion object {
        /**
         * Defers the ad request until the activity is resumed, so it is not shown while the screen
         * is in the background.
         */
        private fun delayShowNativeAd(activity: TrashCleanResultActivity) {
            if (activity.isActivityDestroyed) return
            activity.runOnResume {
                showNativeAdView(activity)
            }
        }

        private fun showNativeAdView(activity: TrashCleanResultActivity) {
            // Any earlier ad is destroyed first, so at most one native ad is held at a time.
            activity.nativeAd?.destroy()
            activity.nativeAd = null
            if (activity.adVisible.not() && !activity.isActivityDestroyed) {
                // The container and divider stay hidden until an ad loads. The recommendation fade
                // is scheduled 1500 ms from now whether or not an ad arrives.
                activity.findViewById<RelativeLayout>(R.id.layout_ad_result)?.setVisibility(View.GONE)
                activity.findViewById<View>(R.id.recomDivide)?.setVisibility(View.GONE)
                AppContext.postDelayed({ showRecommendViews(activity) }, 1500)
                // The trailing lambda runs when the ad loads: it shows the divider, sets both
                // flags and fades the container from 0 to 1 over 500 ms.
                activity.nativeAd = InnovaAdUtil.showMixNative(activity.findViewById<RelativeLayout>(R.id.layout_ad_result), null, "Junkfiles_Result_Native", true) {
                    activity.findViewById<View>(R.id.recomDivide)?.setVisibility(View.VISIBLE)
                    activity.adLoaded = true
                    activity.adVisible = true
                    activity.findViewById<RelativeLayout>(R.id.layout_ad_result)?.let { layout ->
                        activity.fadeAnimator =
                            ObjectAnimator.ofFloat(layout, "alpha", 0F, 1F)
                                .apply {
                                    duration = 500
                                }.apply {
                                    start()
                                }
                    }
                }
                activity.nativeAd?.let {
                    // Binds the ad to the activity lifecycle.
                    InnovaAdUtil.bindLifecycle(it, activity.lifecycle)
                }
            }
        }

        private fun showRecommendViews(activity: TrashCleanResultActivity) {
            // Returns early when the callback fires after the activity is destroyed, so no report
            // or animation runs.
            if (activity.isActivityDestroyed) {
                return
            }
            AdReportUtil.reportKeyValues(
                "Recommend_Show",
                "function",
                activity.findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.getFunctionName(0)
            )
            // The set from fadeInViews is started here and kept so onStop can cancel it. A null
            // result means nothing is started.
            activity.recommendAnimatorSet = NotificationUtils.fadeInViews(
                activity.findViewById<NewRecommendSingleLineView>(R.id.recommendSlView),
                activity.findViewById<NewRecommendListView>(R.id.recommendListView)
            )?.apply { start() }
        }

        private fun playMotionLayout(activity: TrashCleanResultActivity) {
            // Selects the start_end transition and then plays it to its end state.
            activity.findViewById<MotionLayout>(R.id.motion_layout)?.setTransition(R.id.start_end)
            activity.findViewById<MotionLayout>(R.id.motion_layout)?.transitionToEnd()
        }

        /**
         * Used by the fallback when the coroutine launch fails; it simply calls playMotionLayout.
         */
        private fun delayPlayMotionLayout(activity: TrashCleanResultActivity) {
            playMotionLayout(activity)
        }
    }
}
