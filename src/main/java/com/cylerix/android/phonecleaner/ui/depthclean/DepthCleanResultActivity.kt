/*
 * Shows the outcome of a deep clean: a size headline, recommendation panels that fade in later,
 * and an interstitial ad when nothing was found. initParams and initData read the intent and
 * schedule delayed work through AppContext. Every delayed task checks isActivityDestroyed first.
 * An RxBus event or any onStop2 call closes the page. onStop releases the animator and popup once
 * the activity is destroyed.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.animation.AnimatorSet
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat

import com.android.skyunion.ad.AdReportUtil
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.EmptyDataHolderD
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.clean.ObjectResultCallback
import com.cylerix.android.phonecleaner.ui.clean.TrashResultRecommendView
import com.cylerix.android.phonecleaner.ui.view.NewRecommendListView
import com.cylerix.android.phonecleaner.ui.view.NewRecommendSingleLineView
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.submitFeedback
import com.cylerix.android.phonecleaner.widget.MultiSelectPopup
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class DepthCleanResultActivity : BaseActivity(), ObjectResultCallback,
        MultiSelectPopup.OnSelectedListener, Callback {

    private var isPageVisible = false
    private var trashResultSize = 0L
    /**
     * Dismissed on hide and refresh; cleared to null in onStop once the activity is destroyed.
     */
    private var popupWindow: MultiSelectPopup? = null

    private val packageInfos = mutableListOf<PackageInfo>()

    private var recommendAnimator: AnimatorSet? = null
    /**
     * Set from the ad call's result, so a failed attempt leaves it false and a later call may try
     * again.
     */
    private var insertAdShown = false

    override fun getLayoutId(): Int {
        return R.layout.activity_depth_clean_result
    }

    /**
     * Finishing here means the result page is never returned to after the base class's onStop2
     * hook runs.
     */
    override fun onStop2() {
        super.onStop2()
        finish()
    }

    override fun onShow() {
        showLoadingDialog()
    }

    override fun onHide() {
        dismissLoadingDialog()
        popupWindow?.dismiss()

        ToastUtils.showToastWithIcon(this)
    }

    override fun initData() {
        intent.getBooleanExtra("is_first_risk_scaning", false)
        trashResultSize = intent.getLongExtra("intent_trash_result_size", 0L)
        // Zero or missing size (default 0) takes this branch; e.g. 2048 bytes goes to the else
        // branch instead.
        if (trashResultSize < 1L) {
            runOnResume {
                // Shows the ad at once if a resume task is still pending, otherwise after 1500 ms,
                // provided the activity is still alive then.
                if (isResumeFuncPending()) {
                    tryShowInsertAd()
                } else {
                    AppContext.postDelayed({ if (!isActivityDestroyed) tryShowInsertAd() }, 1500L)
                }

                findViewById<TextView>(R.id.trash_size)?.setText(R.string.App_0233_6)
            }
        } else {
            val size = FormatUtil.toFileSize(trashResultSize)
            findViewById<TextView>(R.id.trash_size)?.text =
                    String.format(Locale.ENGLISH, "%s%s%s",
                            NotificationUtils.formatFileSize(size), size.unit, getString(R.string.clean_trash))
            // Status 1 is written only when some trash size was reported.
            KvStore.getInstance().putInt("last_home_ball_execution_status", 1)
        }
    }

    /**
     * Any EmptyDataHolderD posted on RxBus closes this page. bindToLifecycle ties the subscription
     * to the activity's lifecycle, and errors are swallowed.
     */
    override fun initListener() {
        RxBus.getInstance().observeEvent<EmptyDataHolderD>(EmptyDataHolderD::class.java)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.finish() }
                        , { throwable -> throwable.message })
    }

    private fun tryShowInsertAd() {
        // The flag check happens before posting, while the flag itself is set later inside the
        // posted task on the main thread.
        if (!isActivityDestroyed && !insertAdShown) {
            AppContext.post {
                insertAdShown = InnovaAdUtil.showInsertAd(this, "Deep_List1_Result_Insert", false)
                if (insertAdShown) {
                    // A show is recorded only when the ad utility reports that it displayed.
                    AdShowGuard.recordShow()
                }
            }
        }
    }

    /**
     * Clears any popup selection before dismissing it and then shows a warning toast.
     */
    override fun onRefresh() {
        dismissLoadingDialog()
        popupWindow?.clearSelection()
        popupWindow?.dismiss()
        ToastUtils.showWarningToast(this)
    }

    override fun onPause() {
        super.onPause()
        isPageVisible = false
    }

    override fun onResume() {
        super.onResume()
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.checkPermissionCallbacks()
        findViewById<TrashResultRecommendView>(R.id.trashResultView)?.refreshNotiGuide()
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only once the activity is destroyed. Errors from the guide or animator are
        // printed, and the popup is still dismissed and released afterwards.
        if (isActivityDestroyed) {
            try {
                findViewById<TrashResultRecommendView>(R.id.trashResultView)?.dismissNotiGuide()
                recommendAnimator?.let { it.cancelAnimatorSet() }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            popupWindow?.also { window ->
                window.dismiss()
                popupWindow = null
            }
        }
    }

    /**
     * Sets up the timeline. The recommend views start at alpha 0. At 1000 ms scheduleRecommend
     * posts a fade-in for 1500 ms later, so it lands around 2500 ms. The motion transition starts
     * at 1500 ms.
     */
    override fun initParams(bundle: Bundle?) {

        setTransparentNavBar()

        packageInfos.addAll(AppUtils.getInstalledPackages(this))

        setStatusBarColor2(R.color.bg_color_white)

        // The ad container starts fully transparent.
        findViewById<RelativeLayout>(R.id.layout_ad_result)?.alpha = 0F

        titleBar?.apply {
            setBackgroundColorResource(ContextCompat.getColor(this@DepthCleanResultActivity, R.color.bg_color_white))
            setSubPageTitle(R.string.App_List_TrashClean)
        }

        AppContext.postDelayed({ if (!isActivityDestroyed) scheduleRecommend() }, 1000L)
        AppContext.postDelayed({ if (!isActivityDestroyed) animateMotionLayout() }, 1500L)
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.alpha = 0F
        findViewById<NewRecommendListView>(R.id.recommendListView)?.alpha = 0F
        // Binds the single-line view with the list view so both are populated before they fade in.
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.bindData(1, 5, findViewById(R.id.recommendListView))
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.visibility = View.VISIBLE
        findViewById<NewRecommendListView>(R.id.recommendListView)?.visibility = View.VISIBLE
    }

    private fun scheduleRecommend() {
        if (!isActivityDestroyed) {
            // Proceeds only while isPageVisible is false, a flag that onPause resets.
            if (!isPageVisible) {
                AppContext.postDelayed({ if (!isActivityDestroyed) showRecommend(false) }, 1500L)
            }
        }
    }

    private fun animateMotionLayout() {
        if (!isActivityDestroyed) {
            try {
                // The transition must be set before transitionToEnd can animate it. Exceptions are
                // printed rather than crashing the page.
                findViewById<MotionLayout>(R.id.motion_layout)?.setTransition(R.id.transition_1)
                findViewById<MotionLayout>(R.id.motion_layout)?.transitionToEnd()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showRecommend(isPermissionChanged: Boolean) {
        if (!isActivityDestroyed) {
            // The divider is visible only when called with true; the scheduled call passes false,
            // so it stays hidden.
            findViewById<View>(R.id.recomDivide)?.visibility = if (isPermissionChanged) View.VISIBLE else View.GONE
            AdReportUtil.reportKeyValues("Recommend_Show",
                    "function", findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.getFunctionName(5)
            )

            // The animator is kept so onStop can cancel it if the activity is destroyed
            // mid-animation.
            recommendAnimator = NotificationUtils.fadeInViews(findViewById(R.id.recommendSlView), findViewById(R.id.recommendListView))
            recommendAnimator?.start()
        }
    }

    override fun setupWindow() {}

    override fun onFinish() {}

    /**
     * Forwards the selected items as feedback tagged "TrashCleanResult", with this activity as the
     * callback.
     */
    override fun onSelected(list: java.util.ArrayList<String>?) {
        submitFeedback(this, null, null, "TrashCleanResult", list, null, this)
    }
}
