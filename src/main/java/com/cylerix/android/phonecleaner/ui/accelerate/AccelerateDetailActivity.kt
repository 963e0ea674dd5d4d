/*
 * Shows the phone boost result screen: it records the boost in usage counters and storage, shows
 * how many apps were stopped, then asks for a native ad one second later and fades it in once it
 * is shown. Recommendation views fade in 1.5 s after the ad request, whether or not an ad appears.
 * The ad handle and both animators are kept in fields so that a later request or onStop can
 * destroy or cancel them. An EmptyDataHolderC event on RxBus closes the screen, and finish sends
 * the user to MainActivity when it is not already in the activity stack.
 */
package com.cylerix.android.phonecleaner.ui.accelerate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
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
import com.cylerix.android.phonecleaner.data.EmptyDataHolderC
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.clean.TrashResultRecommendView
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.ui.view.NewRecommendListView
import com.cylerix.android.phonecleaner.ui.view.NewRecommendSingleLineView
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.EventTracker
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AccelerateDetailActivity : BaseActivity(), Callback {

    /**
     * Set to true only in the ad shown callback and back to false in onPause. While it is true,
     * showNativeView returns early, so a displayed ad is not replaced.
     */
    private var adShowing: Boolean = false

    /**
     * Holds the ad fade-in animator so onStop can cancel it during teardown.
     */
    private var alphaAnimator: ObjectAnimator? = null

    /**
     * Holds the recommendation fade-in set from showRecommendViews, which onStop also cancels.
     */
    private var resultAnimatorSet: AnimatorSet? = null

    /**
     * The handle of the last native ad request, destroyed before a new request is made.
     */
    private var nativeAd: Destroyable? = null

    /**
     * The Callback hooks: onShow shows the loading dialog, while onHide and onRefresh dismiss it
     * and show an icon toast or a warning toast.
     */
    override fun onHide() {
        dismissLoadingDialog()
        ToastUtils.showToastWithIcon(this)
    }

    override fun onShow() {
        showLoadingDialog()
    }

    override fun finish() {
        // MainActivity is started only when it is missing from the stack and this screen is on
        // top, so closing the result screen lands on the home screen.
        if (!ActivityStack.getInstance().containsActivity(MainActivity::class.java.name) && ActivityStack.getInstance().isActivityOnTop(AccelerateDetailActivity::class.java.name)) {
            startActivityByClass(MainActivity::class.java)
        }
        super.finish()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        intent.getIntExtra("accelerate_from", 0)
        StatisticsAgent.logEvent("SUM_PhoneBoost_Scan_Result")
        try {
            // Defaults to 0 when the extra is missing; with 5, the booster_killed_apps text is
            // formatted with "5".
            val appCount = intent.getIntExtra("intent_param_amount_app", 0)
            KvStore.getInstance().putBoolean("refresh_home_ram", false)
            // Counts the stopped apps as today's Background use.
            TodayUseFunctionUtils.recordUse(appCount.toLong(), TodayUseFunctionUtils.UseFunction.Background, false)
            // Requests the ad 1000 ms after setup through showAdView.
            AppContext.postDelayed({ showAdView() }, 1000L)
            val textView = findViewById<TextView>(R.id.trash_size)
            textView?.text = getString(R.string.booster_killed_apps, appCount.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while setting up leaves the screen through onBackPressed.
            onBackPressed()
        }
    }

    override fun initData() {
        // Any EmptyDataHolderC event closes this screen, and bindToLifecycle ties the subscription
        // to the activity's lifecycle.
        RxBus.getInstance().observeEvent(EmptyDataHolderC::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ finish() }, { throwable -> throwable?.message })
    }

    override fun onRefresh() {
        dismissLoadingDialog()
        ToastUtils.showWarningToast(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
        // After a pause, showNativeView is no longer blocked by an ad shown earlier.
        adShowing = false
    }

    override fun onResume() {
        super.onResume()
        // Each resume rechecks the permission callbacks and refreshes the notification guide.
        val newRecommendSingleLineView = findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)
        newRecommendSingleLineView?.checkPermissionCallbacks()
        val trashResultRecommendView = findViewById<TrashResultRecommendView>(R.id.trashResultView)
        trashResultRecommendView?.refreshNotiGuide()
    }

    override fun onStop() {
        super.onStop()
        // Teardown runs only once the activity counts as destroyed, and the try keeps a failure
        // there from escaping onStop.
        if (isActivityDestroyed()) {
            try {
                val trashResultRecommendView = findViewById<TrashResultRecommendView>(R.id.trashResultView)
                trashResultRecommendView?.dismissNotiGuide()
                val objectAnimator = alphaAnimator
                if (objectAnimator != null) {
                    objectAnimator.cancelObjectAnimator()
                }
                val animatorSet = resultAnimatorSet
                if (animatorSet != null) {
                    animatorSet.cancelAnimatorSet()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initParams(bundle: Bundle?) {
        setTransparentNavBar()
        AppUsageUtil.refresh()
        val currentTimeMillis = System.currentTimeMillis()
        // Stores the time of this boost under accelerate_time.
        KvStore.getInstance().putLong("accelerate_time", currentTimeMillis)
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F7F8F9))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.color_F7F8F9))
        titleBar?.setSubPageTitle(R.string.booster_boost)
        // After 1500 ms the result MotionLayout switches transition and plays it to the end, and
        // lifecycleScope drops the pending step if the activity is destroyed first.
        lifecycleScope.launch {
            delay(1500L)
            findViewById<MotionLayout>(R.id.vgResult)?.setTransition(2131364166)
            findViewById<MotionLayout>(R.id.vgResult)?.transitionToEnd()
        }
        // Adds one to the running total of boosts and logs it.
        EventTracker.incrementAndLogCount("total_boost_times", "Total_Boost_Times")
        val newRecommendSingleLineView = findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)
        // Both recommendation views start at alpha 0 and are then set to View.VISIBLE.
        // They stay unseen until showRecommendViews fades them in.
        newRecommendSingleLineView?.alpha = 0.0f
        val newRecommendListView = findViewById<NewRecommendListView>(R.id.recommendListView)
        newRecommendListView?.alpha = 0.0f
        newRecommendSingleLineView?.bindData(2, 1, newRecommendListView)
        newRecommendSingleLineView?.visibility = View.VISIBLE
        newRecommendListView?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_accelerate_detail
    }

    override fun setupWindow() {
    }

    fun showNativeView() {
        // An ad that is already shown, or a destroyed activity, stops a new request.
        if (adShowing || isActivityDestroyed()) {
            return
        }
        // Destroys the previous ad before requesting a new one.
        nativeAd?.destroy()
        val relativeLayout = findViewById<RelativeLayout>(R.id.layout_ad_result)
        // The ad container and divider stay hidden until the show callback reveals them.
        relativeLayout?.visibility = View.GONE
        // Scheduled before the ad request, so the recommendations fade in after 1500 ms even if no
        // ad is ever shown.
        AppContext.postDelayed({ showRecommendViews() }, 1500L)
        val recomDivider = findViewById<View>(R.id.recomDivide)
        recomDivider?.visibility = View.GONE
        val showMixNative = InnovaAdUtil.showMixNative(findViewById<RelativeLayout>(R.id.layout_ad_result), null, "Booster_Result_Native", true) {
            // Called once the native ad is shown: reveal the divider and fade the ad in
            findViewById<View>(R.id.recomDivide)?.visibility = View.VISIBLE
            adShowing = true
            val adLayout = findViewById<RelativeLayout>(R.id.layout_ad_result)
            // Fades the ad container from alpha 0 to 1 over 500 ms, and it stays unseen while the
            // container is GONE.
            alphaAnimator = if (adLayout == null) null else ObjectAnimator.ofFloat(adLayout, "alpha", 0.0f, 1.0f)
            alphaAnimator?.duration = 500L
            alphaAnimator?.start()
        }
        nativeAd = showMixNative
        // Lifecycle binding happens only when a handle was returned; with null, the container
        // stays GONE.
        if (showMixNative != null) {
            InnovaAdUtil.bindLifecycle(showMixNative, lifecycle)
        }
    }

    private fun showAdView() {
        if (isActivityDestroyed()) {
            return
        }
        // Defers showNativeView through runOnResume after the destroyed check.
        runOnResume { showNativeView() }
    }

    private fun showRecommendViews() {
        if (isActivityDestroyed()) {
            return
        }
        val newRecommendSingleLineView = findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)
        // Reports the function name at index 1 of the single line view under Recommend_Show.
        AdReportUtil.reportKeyValues("Recommend_Show", "function", newRecommendSingleLineView?.getFunctionName(1))
        // The set is kept for onStop to cancel, and a null set starts nothing.
        val animatorSet = NotificationUtils.fadeInViews(newRecommendSingleLineView, findViewById<NewRecommendListView>(R.id.recommendListView))
        resultAnimatorSet = animatorSet
        animatorSet?.start()
    }
}
