/*
 * Runs the junk-scan page: setupWindow creates a TrashCleanPresenter, then initParams, initView
 * and initData pick one of three paths, which are replaying Clean3SecondScanView, leaving after a
 * delay with a cached result, or running a full scan with live size updates. The presenter reports
 * back through the TrashListView methods. setScanState, showScanProgress and showDialogMessage
 * switch the page from animated scan rows to a grouped result list inside a header/footer adapter.
 * The presenter's trashSize, cleanType and scan state are shared with this page and steer the
 * header colour animation, the back button and the clean button. Lifecycle methods pause and
 * resume the presenter's processor and the size subscription, and finish cancels the scan.
 */
package com.cylerix.android.phonecleaner.ui.clean

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick

import common.lang.text.builder.KeyBuilder
import common.ui.util.DpUtils

import com.airbnb.lottie.LottieAnimationView
import com.android.pelrivik.ad.AdManager
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.TrasjChildDetailsAdapter
import com.cylerix.android.phonecleaner.adapter.TrashGroupAdapter
import com.cylerix.android.phonecleaner.adapter.holder.TrashChildItemViewHolder
import com.cylerix.android.phonecleaner.adapter.holder.TrashGroupItemViewHolder
import com.cylerix.android.phonecleaner.command.StringCommand
import com.cylerix.android.phonecleaner.command.TimedFlagCommand
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.EmptyDataHolderD as EmptyDataHolder
import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.util.DataPreloader as AppExecutors
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.TrashScanner
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.util.submitFeedback
import com.cylerix.android.phonecleaner.widget.AccessGuidePopupWindow
import com.cylerix.android.phonecleaner.widget.FeedbackView
import com.cylerix.android.phonecleaner.widget.MultiSelectPopup
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.coustom.view.recycler.HFFrameLayout
import com.pelrivik.android.base.coustom.view.recycler.HeaderFooterAdapter
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.RemoteConfigUtils
import com.pelrivik.android.base.utils.FileSize
import com.cylerix.android.phonecleaner.ui.view.recylerview.CommonLinearManager
import com.jalvator.ads.optAdApi.AdHelper

import io.reactivex.disposables.Disposable

import java.util.Locale

import kotlin.math.abs

/**
 * Plays the view role for TrashCleanPresenter. It also receives the choices picked in the feedback
 * popup, serves as the callback passed to submitFeedback, and confirms the AccessGuidePopupWindow.
 */
class TrashListActivity : BaseActivity(),
    TrashListView,
    MultiSelectPopup.OnSelectedListener,
    Callback, AccessGuidePopupWindow.OnConfirmListener {

    @BindView(R.id.func_button)
    lateinit var funcButton: TextView

    @BindView(R.id.ly_top_info)
    lateinit var mLayoutTopInfo: View

    @BindView(R.id.ly_trash_size)
    lateinit var lyTrashSize: ViewGroup

    @BindView(R.id.tv_choose_size)
    lateinit var tvChooseSize: TextView

    @BindView(R.id.tv_trash_size)
    lateinit var trashSizeView: TextView

    @BindView(R.id.tv_trash_size_type)
    lateinit var trashSizeType: TextView

    @BindView(R.id.rl_top)
    lateinit var rl_top: ViewGroup

    @BindView(R.id.ly_scan_item_list)
    lateinit var lyScanItemList: ViewGroup

    @BindView(R.id.ly_ram)
    lateinit var mItemRam: View

    /**
     * Six scan rows. initView hides each one and slides it in on a 100 ms stagger.
     */
    @BindViews(
        R.id.call_ram,
        R.id.big_file_ram,
        R.id.ad_ram,
        R.id.h5_ram,
        R.id.apk_ram,
        R.id.cache_ram
    )
    lateinit var scans: Array<View>

    @BindView(R.id.scan_path)
    lateinit var mScanPath: TextView

    @BindView(R.id.layout_main)
    lateinit var mLayoutMain: ViewGroup

    @BindView(R.id.layout_func)
    lateinit var mLayoutFunc: View

    @BindView(R.id.scan_ad_completed)
    lateinit var mScanAdCompleted: ImageView

    @BindView(R.id.scan_ram_completed)
    lateinit var mScanRamCompleted: ImageView

    @BindView(R.id.scan_cache_completed)
    lateinit var mScanCacheCompleted: ImageView

    @BindView(R.id.scan_apk_loading)
    lateinit var mScanApkLoading: ProgressBar

    @BindView(R.id.scan_ad_loading)
    lateinit var mScanAdLoading: ProgressBar

    @BindView(R.id.scan_uninstall_loading)
    lateinit var mScanUninstallLoading: ProgressBar

    @BindView(R.id.scan_apk_completed)
    lateinit var mScanApkCompleted: ImageView

    @BindView(R.id.scan_ram_loading)
    lateinit var mScanRamLoading: ProgressBar

    @BindView(R.id.scan_cache_loading)
    lateinit var mScanCacheLoading: ProgressBar

    @BindView(R.id.scan_large_files_loading)
    lateinit var mScanLargeFilesLoading: ProgressBar

    @BindView(R.id.scan_large_files_completed)
    lateinit var mScanLargeFilesCompleted: ImageView

    @BindView(R.id.scan_uninstall_completed)
    lateinit var mScanUninstallCompleted: ImageView

    @BindView(R.id.tv_choose_size_float)
    lateinit var mTvChooseSizeFloat: TextView

    @BindView(R.id.ly_top_head)
    lateinit var lyTopHead: ViewGroup

    @BindView(R.id.tv_cancel_scan)
    lateinit var mTvFuncLoading: TextView

    @BindView(R.id.clean_3_pager_ad)
    lateinit var mClean3SecondScanView: Clean3SecondScanView

    @BindView(R.id.rv_trash_list)
    lateinit var trashRecyclerView: RecyclerView

    @BindView(R.id.img_bubble_loading)
    lateinit var bubble_anim: LottieAnimationView

    @BindView(R.id.progress)
    lateinit var progress: CustomIndeterminateLineProgress

    /**
     * Main-looper handler for the delayed exits and the function-button runnable. onStop clears
     * every pending message on it when the activity is finishing.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    /**
     * Stays null until setupWindow succeeds. Nearly every callback below reads it, most of them
     * with a non-null assertion.
     */
    @JvmField
    internal var mScanManager: TrashCleanPresenter? = null
    private var mGroupAdapter: TrashGroupAdapter? = null
    private lateinit var mWrapperAdapter: HeaderFooterAdapter

    /**
     * Filled from lyTopHead.measuredHeight at the end of setupRecyclerView. It is internal, so
     * other classes in the module can read it.
     */
    internal var mTopHeadHeight = 0
    /**
     * Height of lyTopHead minus the height of tvChooseSize, measured on the first global layout
     * after results appear. The scroll listener does nothing while this is zero or negative.
     */
    private var mFloatThreshold = 0
    /**
     * Header colour transition built in updateTopBackground. onPause pauses it, onResume resumes
     * it, and cancelAnimations or a finishing onStop cancels it.
     */
    private var mColorAnimator: ValueAnimator? = null
    /**
     * Source taken from the "extra_from" extra, with -1 when the extra is absent. The values 0, 2
     * and 3 pick analytics event names in setScanState, and 7 makes hideLoading skip the
     * interstitial.
     */
    private var mFrom: Int = -1
    /**
     * True when the last clean was recent or a cached result exists. In that case the page skips
     * the live scan subscriptions. It is saved and restored with the instance state.
     */
    private var mIsCleaning = false
    /**
     * Read from TrashResultCache.shouldShowAgain. When set, the page only replays the short scan
     * view. onResume reads it again each time.
     */
    private var mIsAgain = false

    /**
     * Subscription to the TimedFlagCommand size stream. onPause disposes it and sets it to null,
     * and that null is the signal onResume uses to subscribe again.
     */
    private var mScanDisposable: Disposable? = null

    private lateinit var mLayoutManager: CommonLinearManager
    /**
     * Set once showScanProgress runs. onNewIntent rebuilds the page only after this point.
     */
    private var mScanFinished = false
    private lateinit var mItemAnimator: ChangeItemAnimator

    /**
     * Built on the first feedback click and reused afterwards. A finishing onStop dismisses it and
     * drops it.
     */
    private var mMenuPopup: MultiSelectPopup? = null

    private var mLoadingDialog: AccessGuidePopupWindow? = null

    private var mFeedbackView: FeedbackView? = null

    private var mQuickDialog: CommonDialog? = null

    /**
     * Set before any of the 2-second delayed exits is queued. While it is true, showCleanResult
     * does nothing, so the guide popup is not opened over a page that is about to leave.
     */
    private var mAdPending = false

    /**
     * Blocks a second colour animation from starting while one is running. onAnimationEnd clears
     * it, unless the activity has already been destroyed.
     */
    private var mColorAnimating = false

    // Shows the function button when the scan is still running after the delay
    val mShowFuncRunnable = Runnable {
        // Posted 10000 ms after startScan in initView. Scan state 0 is the same running state that
        // onClick and onBackPressed test for.
        if (mScanManager!!.getScanState() == 0) {
            mLayoutFunc.visibility = View.VISIBLE
        }
    }

    /**
     * Counts back presses while the scan is running. Only the press that makes the count exactly 3
     * can reveal mLayoutFunc. Presses 1, 2 and 4 onward show the scanning-in-background toast.
     */
    private var mBackPressCount = 0

    /**
     * Exit button in the title bar. It stays hidden until showScanProgress reports a non-zero
     * cleanType.
     */
    private var mExitView: View? = null

    /**
     * Runs before the layout is bound. If the presenter constructor throws, the error is printed
     * and mScanManager stays null.
     */
    override fun setupWindow() {
        try {
            mScanManager = TrashCleanPresenter(application, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId2(): Int = R.layout.activity_trash_list

    override fun getActivity(): Activity = this

    /**
     * Builds the title bar's right-hand controls and moves the top info view into the recycler
     * header. It then restores any saved flags and decides whether this visit counts as cleaning,
     * which initView relies on.
     */
    override fun initParams(savedInstanceState: Bundle?) {
        ToastUtils.cancelToast()
        setTransparentNavBar()

        titleBar.setSubPageTitle("")
        titleBar.setPageLeftGone()
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.c_00c6ff))
        setStatusBarColor2(R.color.c_00c6ff)

        try {
            if (titleBar != null && titleBar.rightParentView != null) {
                val rightContainer =
                    LinearLayout(this, null)
                rightContainer.orientation = LinearLayout.HORIZONTAL
                rightContainer.gravity = Gravity.CENTER_VERTICAL
                val lp =
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                // The container fills the title bar's height and keeps a 16 dp end margin.
                lp.marginEnd = DpUtils.dpToPx(16f)
                // A new intent runs this again: its entries take the place of the ones added before.
                mFeedbackView?.let { titleBar.rightParentView.removeView(it.parent as View) }
                titleBar.rightParentView.addView(rightContainer, lp)

                mFeedbackView = FeedbackView(this, null)
                mFeedbackView?.setRightViewVisibility(true)
                mFeedbackView?.updateBadge()
                mFeedbackView?.setOnClickListener {
                    if (AppActionUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    mFeedbackView?.setCountNull()
                    StatisticsAgent.logEvent("JunkFiles_ScanningResult_FeedBack_Click")
                    ActivityNavigator.isFeatureEnabled()

                    // The popup offers four fixed feedback choices. Whatever the user picks comes
                    // back through onSelected.
                    if (mMenuPopup == null) {
                        mMenuPopup =
                            MultiSelectPopup(
                                this,
                                arrayOf(
                                    getString(R.string.Residual_FeedBack_CantCleanSomeItems),
                                    getString(R.string.Residual_FeedBack_CantRemovePromotionFile),
                                    getString(R.string.Residual_FeedBack_WhatJunkFiles),
                                    getString(R.string.Residual_FeedBack_Crashes)
                                ),
                                this
                            )
                    }
                    if (!isFinishing) {
                        mMenuPopup?.showPopup()
                    }
                }
                rightContainer.addView(mFeedbackView)

                // The exit click may show an interstitial first (unless skipAd), records the show
                // if it appeared, and then finishes the page.
                mExitView = View.inflate(this, R.layout.view_ad_exit, null)
                mExitView?.setOnClickListener {
                    if (!mScanManager!!.skipAd) {
                        if (InnovaAdUtil.showInsertAd(this, mScanManager!!.getInsertKey(), false)) {
                            AdShowGuard.recordShow()
                        }
                    }
                    // MainActivity is started only when it is missing from the ActivityStack and
                    // this page is on it, so the user lands on the home screen rather than leaving
                    // the app.
                    if (!ActivityStack.getInstance()
                            .containsActivity(MainActivity::class.java.name)
                    ) {
                        if (
                            ActivityStack.getInstance()
                                .hasActivity(TrashListActivity::class.java.name)
                        ) {
                            startActivityByClass(MainActivity::class.java)
                        }
                    }
                    finish()
                }
                rightContainer.addView(mExitView)
                mExitView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // A view can have only one parent. That is why mLayoutTopInfo is removed from
            // mLayoutMain before becoming the header, after which it scrolls with the list.
            // setupRecyclerView attaches the inner adapter later.
            mLayoutManager = CommonLinearManager(this)
            if (trashRecyclerView != null) {
                trashRecyclerView.layoutManager = mLayoutManager

                mWrapperAdapter = HeaderFooterAdapter()

                mLayoutMain?.let {
                    it.removeView(mLayoutTopInfo)
                }
                mWrapperAdapter.addHeaderView(mLayoutTopInfo)

                trashRecyclerView.adapter = mWrapperAdapter

                // setupRecyclerView sets the animator's changeEndListener, and
                // removeChildAndNotify switches on its remove animation.
                mItemAnimator = ChangeItemAnimator()
                trashRecyclerView.itemAnimator = mItemAnimator
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }

        // On restore, all three branches hide the top head and the replay view. The again and
        // cleaning branches also hide the function button.
        savedInstanceState?.let {
            mIsAgain = it.getBoolean(EXTRA_TRASH_LIST_IS_AGAIN, false)
            mIsCleaning = it.getBoolean("", false)
            if (mIsAgain) {
                mLayoutFunc?.visibility = View.GONE
                lyTopHead?.visibility = View.GONE
                mClean3SecondScanView?.visibility = View.GONE
            } else if (mIsCleaning) {
                mLayoutFunc?.visibility = View.GONE
                lyTopHead?.visibility = View.GONE
                mClean3SecondScanView?.visibility = View.GONE
            } else {
                lyTopHead?.visibility = View.GONE
                mClean3SecondScanView?.visibility = View.GONE
            }

            // If the presenter says it came back from a restore, initialisation stops here.
            // initView, initData and onPause return early for the same reason.
            mScanManager?.let { scanManager ->
                scanManager.restoreState(it)
                if (scanManager.isFromRestore()) return
            }
        }

        StatisticsAgent.logEvent("JunkFiles_ScanningResult_FeedBack_Show")

        // Decides mIsCleaning unless the page is in the again state with no scan running. For
        // example, a clean finished moments ago leaves an elapsed time below cleanTrashInterval,
        // so mIsCleaning becomes true and initView skips the live scan.
        mIsAgain = TrashResultCache.shouldShowAgain()
        if (!mIsAgain || TrashScanner2.getInstance().isRunning) {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = KeyBuilder.elapsedSince("last_clean_trash_time", 0L, currentTime)

            if (elapsedTime < StorageConstants.cleanTrashInterval || TrashResultCache.isResultAvailable()) {
                mIsCleaning = true
            } else {
                mIsCleaning = false
            }
        }
    }

    /**
     * Reads the launch extras, stops the older scanner, then branches into replay, cached-result
     * or live-scan mode. All paths except replay end with the staggered row animation.
     */
    override fun initView() {
        if (mScanManager?.isFromRestore() == true) return

        // skipAd is set when the page was opened from outside the app. In that case an ad show may
        // be counted here, and the outside-launch state is then reset.
        AdShowGuard.resetCount(0)
        mScanManager!!.fromNotify =
            intent.getBooleanExtra(
                "is_first_risk_scaning",
                false
            )
        mScanManager!!.skipAd = AppUsageUtil.isFromOutside()
        if (mScanManager!!.skipAd) {
            if (AppUsageUtil.isCountAsShow()) {
                AdShowGuard.recordShow()
            }
            AppUsageUtil.markShown()
            AppUsageUtil.resetState()
        }
        // Posts an EmptyDataHolder event on RxBus for its subscribers.
        RxBus.getInstance().post(EmptyDataHolder())

        mFrom = intent.getIntExtra("extra_from", -1)

        mScanManager?.setFromSource(mFrom)

        // Pauses and cancels any work on the TrashScanner instance before this page starts its own
        // flow.
        TrashScanner.getInstance().pause()
        TrashScanner.getInstance().cancel()

        // Replay path: the short scan view starts 200 ms after it is posted, RAM cleaning is
        // turned off, and the return skips the row animation.
        if (mIsAgain && !TrashScanner2.getInstance().isRunning) {
            mLayoutFunc?.visibility = View.GONE
            lyTopHead?.visibility = View.GONE
            mClean3SecondScanView?.visibility = View.VISIBLE
            val cleanScanView = mClean3SecondScanView
            cleanScanView.postDelayed(
                {
                    Clean3SecondScanView.startScan(cleanScanView)
                },
                200
            )
            mScanManager!!.cleanRam = false
            return
        }

        // Past this point the page is not in the again state, and initData, onPause and
        // onBackPressed read that.
        mIsAgain = false

        // Cached-result path: list type 0 when TrashResultCache has a result, otherwise 1, with
        // the matching analytics flag.
        if (mIsCleaning) {
            if (TrashResultCache.isResultAvailable()) {
                mScanManager!!.setListType(0)
                StatisticsAgent.logEvent(
                    "Total_Junk_Scanning_Show",
                    "isExcellent=0"
                )
            } else {
                mScanManager!!.setListType(1)
                StatisticsAgent.logEvent(
                    "Total_Junk_Scanning_Show",
                    "isExcellent=1"
                )
            }

            // With no groups, the replay view runs and the presenter's scan timers start.
            // Otherwise the page queues FinishWithAdRunnable for 2000 ms after the next resume.
            if (AdHelper.isEmpty(mScanManager!!.groups)) {
                mLayoutFunc?.visibility = View.GONE
                lyTopHead?.visibility = View.GONE
                mClean3SecondScanView?.visibility = View.VISIBLE
                val scanView = mClean3SecondScanView
                scanView.postDelayed(
                    {
                        Clean3SecondScanView.startScan(scanView)
                    },
                    200
                )
                // With no network and the remote guide flag on, the timers start only from the
                // dialog's second callback. The first callback does nothing.
                if (!AdManager.isHaveInterNet() && RemoteConfigUtils.isNoNetworkGuide()) {
                    showScanNetworkDialog("Clean", getString(R.string.common_999_NetworkSlow_Clean_Mobile), { }, {
                        mScanManager!!.startScanTimers()
                    })
                } else {
                    mScanManager!!.startScanTimers()
                }
            } else {
                mAdPending = true
                runOnResume {
                    mHandler.postDelayed(FinishWithAdRunnable(this), 2000)
                }
            }
        } else {
            // Live-scan path: it shows the top head, the line progress and the bubble animation,
            // and hides the replay view and the function button.
            mScanManager!!.setListType(0)
            StatisticsAgent.logEvent(
                "Total_Junk_Scanning_Show",
                "isExcellent=0"
            )

            lyTopHead.visibility = View.VISIBLE
            mClean3SecondScanView.visibility = View.GONE
            mLayoutFunc.visibility = View.GONE
            progress.setRunning(true)
            bubble_anim.visibility = View.VISIBLE
            bubble_anim.playAnimation()

            val lastScanTime = KvStore.getInstance().getLong("similar_data_stasrt_time", 0L)

            // Refresh the similar data at most once a day
            if ((System.currentTimeMillis() - lastScanTime) / 3600000L > 24L) {
                // Hours are floored by integer division, so the check passes only from 25 whole
                // hours on. For example, 24 h 59 min gives 24, which is not above 24. A stored
                // value of 0 on first run gives a huge count and passes.
                AppExecutors.scheduleSimilarSave()
                KvStore.getInstance().putLong("similar_data_stasrt_time", System.currentTimeMillis())
            }
            // Both the scan and the delayed function-button reveal wait for the dialog's second
            // callback when the network guide is shown.
            if (!AdManager.isHaveInterNet() && RemoteConfigUtils.isNoNetworkGuide()) {
                showScanNetworkDialog("Clean", getString(R.string.common_999_NetworkSlow_Clean_Mobile), { }, {
                    mScanManager!!.startScan()
                    mHandler.postDelayed(mShowFuncRunnable, 10000)
                })
            } else {
                mScanManager!!.startScan()
                mHandler.postDelayed(mShowFuncRunnable, 10000)
            }
        }

        // Each row starts invisible. At i*100 ms it slides in over 500 ms from one own width to
        // the right, and the fill flags keep it at its end position. For example, row index 5
        // starts at 500 ms and settles at 1000 ms.
        for (i in scans.indices) {
            scans[i].visibility = View.INVISIBLE
            AppContext.getMainHandler().postDelayed(object : Runnable {
                override fun run() {
                    val trans = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f
                    )
                    trans.duration = 500
                    trans.fillAfter = true
                    trans.fillBefore = true
                    scans[i].visibility = View.VISIBLE
                    scans[i].startAnimation(trans)
                }
            }, i * 100L)
        }
    }

    /**
     * Subscribes only during a live scan. Both streams are bound to the lifecycle and delivered on
     * the main thread, and their error handlers read the message and drop it.
     */
    override fun initData() {
        if (mScanManager?.isFromRestore() == true) return

        if (!mIsAgain && !mIsCleaning) {
            RxBus.getInstance().observeEvent(StringCommand::class.java)
                .onBackpressureBuffer()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ command ->
                    mScanPath?.let {
                        if (command != null) {
                            it.text = "${getString(R.string.Junkfiles_Scanning_ScanningPath)}${command.text}"
                        }
                    }
                }) { throwable ->
                    throwable.message
                }

            mScanDisposable = RxBus.getInstance().observeEvent(TimedFlagCommand::class.java)
                .onBackpressureBuffer()
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ command ->
                    if (mScanManager != null && command != null && command.isEnabled) {
                        // Each enabled TimedFlagCommand adds its time value to the presenter's
                        // trashSize. For example, 100,000,000 plus 10,000,000 gives 110,000,000,
                        // which is above 107374182, so updateTopBackground(false) starts the
                        // blue-to-green step unless cleanType is already 1.
                        mScanManager!!.trashSize = mScanManager!!.trashSize + command.time
                        if (trashSizeView != null) {
                            val fileSize = FormatUtil.toFileSize(mScanManager!!.trashSize)
                            trashSizeView.text = NotificationUtils.formatSizeCompact(fileSize)
                            trashSizeType.text = fileSize.unit
                            updateTopBackground(false)
                        }
                    }
                }) { throwable ->
                    throwable.message
                }
        }
    }

    /**
     * Re-reads the again flag. During a live scan it restores the size stream, emits true on the
     * presenter's processor, resumes a paused colour animation, refreshes the badge and lets the
     * presenter resume pending work.
     */
    override fun onResume() {
        super.onResume()

        mIsAgain = TrashResultCache.shouldShowAgain()

        if (!mIsAgain && !mIsCleaning) {
            // onPause disposed the size counter's subscription; initData subscribes it again
            if (mScanDisposable == null) initData()
            mScanManager!!.processor?.onNext(true)
            if (mColorAnimator?.isPaused == true) {
                mColorAnimator?.resume()
            }
            mFeedbackView?.updateBadge()
            mScanManager!!.resumePending()
        }
    }

    /**
     * During a live scan it drops the size subscription and emits false on the presenter's
     * processor. A running colour animation is paused whatever the mode.
     */
    override fun onPause() {
        super.onPause()
        if (mScanManager?.isFromRestore() == true) return
        if (!mIsAgain && !mIsCleaning) {
            mScanDisposable?.dispose()
            mScanDisposable = null
            mScanManager?.processor?.onNext(false)
        }
        mColorAnimator?.let {
            if (it.isRunning || it.isStarted) {
                it.pause()
            }
        }
    }

    /**
     * The presenter state and both mode flags are written only when a presenter exists. They are
     * written before the superclass call.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mScanManager?.let {
            it.saveState(outState)
            outState.putBoolean(EXTRA_TRASH_LIST_IS_AGAIN, mIsAgain)
            outState.putBoolean("", mIsCleaning)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Cancels ScreenOnReceiver jobs. During a live scan it also takes the new source. After a
     * result has shown, it reruns initParams with no bundle, skipping the restore branch, and then
     * reruns initView.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ScreenOnReceiver.cancelJobs()
        if (!mIsAgain && !mIsCleaning) {
            val from = intent.getIntExtra("extra_from", -1)
            mFrom = from
            mScanManager?.setFromSource(mFrom)
            if (mScanFinished) {
                initParams(null)
                initView()
            }
        }
    }

    /**
     * Cleanup runs only when the activity is finishing. It dismisses popups and the quick dialog,
     * cancels the colour animator and clears the handler queue, and it prints any exception.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) {
            try {
                mMenuPopup?.dismiss()
                mMenuPopup = null
                mLoadingDialog?.let {
                    it.dismiss()
                    mLoadingDialog = null
                }
                mColorAnimator?.let {
                    it.cancel()
                    it.removeAllListeners()
                }
                mHandler.removeCallbacksAndMessages(null)
                if (mQuickDialog?.isVisible == true) {
                    mQuickDialog?.dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every finish path cancels the presenter's scan first. In cleaning mode it also releases the
     * replay view.
     */
    override fun finish() {
        mScanManager?.cancelScan()

        if (mIsCleaning) {
            mClean3SecondScanView?.release()
        }

        super.finish()
    }

    /**
     * While scanning, the click cancels the TrashScanner2 scan. After scanning, it stores the
     * click time, resets ThrottleGuard and hands off to onCleanClick. Both paths disable the
     * button, and setScanState(1) and showScanProgress enable it again.
     */
    @OnClick(R.id.layout_func)
    fun onClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        if (view.id == R.id.layout_func) {
            if (mScanManager!!.getScanState() == 0) {
                funcButton?.setText(R.string.Clean_Cancel)
                mScanManager!!.cancelled = true
                mLayoutFunc.isClickable = false
                TrashScanner2.getInstance().cancelScan()
            } else {
                mLayoutFunc.isClickable = false
                KvStore.getInstance().putLong("click_clean_time", System.currentTimeMillis())
                ThrottleGuard.resetLastTime(0L)
                mScanManager?.onCleanClick()
            }
        }
    }

    /**
     * The superclass is not called, so back never closes the page directly. A running scan counts
     * presses, a finished scan shows the quick dialog, and any other state pauses the presenter
     * and goes through backToMain.
     */
    override fun onBackPressed() {
        ThrottleGuard.resetLastTime(0L)
        if (isFinishing) {
            return
        }

        when {
            mScanManager?.getScanState() == 0 -> {
                if (++mBackPressCount == 3) {
                    if (!mIsCleaning && !mIsAgain) {
                        mLayoutFunc.visibility = View.VISIBLE
                    } else {
                        ToastUtils.showToastThrottled(R.string.Result_ScanningInBackground)
                    }
                } else {
                    ToastUtils.showToastThrottled(R.string.Result_ScanningInBackground)
                }
            }

            mScanManager?.getScanState() == 1 -> {
                if (!isFinishing) {
                    val displayMessage: SpannableString
                    var confirmButtonTextResId = 0
                    // A positive trashSize shows a highlighted formatted size with a clean-now
                    // button. Zero shows the no-junk text with an OK button.
                    // TrashListDialogListener handles the buttons.
                    if (mScanManager!!.trashSize > 0L) {
                        val sizeInfo = FormatUtil.toFileSize(mScanManager!!.trashSize)
                        val formattedSize = NotificationUtils.formatSizeCompact(sizeInfo) + sizeInfo.unit
                        displayMessage = NotificationUtils.highlightText(formattedSize, getString(R.string.Residual_PopUpWindow_SuggestCleaningNow, formattedSize))
                        confirmButtonTextResId = R.string.Residual_PopUpWindow_CleanNow
                    } else {
                        displayMessage = SpannableString(getString(R.string.Residual_PopUpWindow_NoJunk))
                        confirmButtonTextResId = R.string.common_Clean_OK
                    }
                    mQuickDialog = CommonDialog()
                    mQuickDialog?.setContent(displayMessage)
                    mQuickDialog?.setConfirmResId(confirmButtonTextResId)
                    mQuickDialog?.setCancelResId(R.string.Residual_Popup_Exit)
                    mQuickDialog?.setClickListener(TrashListDialogListener(this))
                    if (!isFinishing) {
                        mQuickDialog?.let {
                            it.show(supportFragmentManager, "")
                            StatisticsAgent.logEvent("JunkFile_Scanresult_QuikDialoge_Show")
                        }
                    }
                }
            }

            else -> {
                mScanManager!!.paused = true
                backToMain()
            }
        }
    }

    /**
     * If MainActivity is not on the stack, it is started and this page finishes 300 ms later.
     * Otherwise the page finishes at once. The adapter is released in both cases.
     */
    fun backToMain() {
        if (!ActivityStack.getInstance().containsActivity(MainActivity::class.java.name)) {
            startActivityByClass(MainActivity::class.java)
            AppContext.runDelayed(this::finish, 300)
        } else {
            finish()
        }
        mGroupAdapter?.release()
    }

    /**
     * The selected option labels go to submitFeedback with the page tag "TrashList" and this
     * activity as the callback.
     */
    override fun onSelected(selectedPositions: ArrayList<String>?) {
        StatisticsAgent.logEvent("JunkFiles_ScanningResult_FeedBack_FeedBack_Click")
        submitFeedback(this, null, null, "TrashList", selectedPositions, null, this)
    }

    /**
     * State 0 shows the scan rows, their spinners, the path and a cancel label, and forces the
     * blue header. State 1 hides the scan UI, stops the progress and bubble animations, and builds
     * the result list. Analytics names follow mFrom 0, 2 or 3.
     */
    override fun setScanState(state: Int) {
        if (mScanManager == null) return

        if (state == 0) {
            if (mFrom == 0) {
                StatisticsAgent.logEvent("Scan_Scanning_Show")
            } else if (mFrom == 2) {
                StatisticsAgent.logEvent("JunkFiles_Scanning_Show")
            } else if (mFrom == 3) {
                StatisticsAgent.logEvent("Notification_Scanning_Show")
            }

            lyScanItemList?.visibility = View.VISIBLE
            lyTrashSize?.visibility = View.VISIBLE
            mScanPath?.visibility = View.VISIBLE
            funcButton?.setText(R.string.Residual_Cancel)
            updateTopBackground(true)
            mTvFuncLoading?.visibility = View.VISIBLE
            mScanCacheLoading?.visibility = View.VISIBLE
            mScanUninstallLoading?.visibility = View.VISIBLE
            mScanAdLoading?.visibility = View.VISIBLE
            mScanApkLoading?.visibility = View.VISIBLE
            mScanRamLoading?.visibility = View.VISIBLE
            mScanLargeFilesLoading?.visibility = View.VISIBLE
            tvChooseSize?.visibility = View.INVISIBLE
        } else if (state == 1) {
            if (mFrom == 0) {
                StatisticsAgent.logEvent("Scan_ScanResult_Show")
            } else if (mFrom == 2) {
                StatisticsAgent.logEvent("JunkFiles_ScanResult_Show")
            } else if (mFrom == 3) {
                StatisticsAgent.logEvent("Notification_ScanResult_Show")
            }
            try {
                if (mTvFuncLoading != null) {
                    mTvFuncLoading.visibility = View.GONE
                }
                mLayoutFunc?.let {
                    it.visibility = View.VISIBLE
                    it.isClickable = true
                }

                lyScanItemList?.let { it.visibility = View.GONE }
                lyTrashSize?.let { it.visibility = View.VISIBLE }
                mScanPath?.let { it.visibility = View.GONE }
                tvChooseSize?.let { it.visibility = View.VISIBLE }
                lyTopHead?.let { it.visibility = View.VISIBLE }
                mClean3SecondScanView?.let { it.visibility = View.GONE }
                progress?.let {
                    it.setRunning(false)
                    it.visibility = View.GONE
                }
                bubble_anim?.let {
                    it.visibility = View.GONE
                    it.cancelAnimation()
                }
                setupRecyclerView()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showScanning() {
        funcButton?.setText(R.string.Clean_Cancel)
        mTvFuncLoading?.visibility = View.VISIBLE
        mLayoutFunc?.isClickable = false
    }

    /**
     * Uses the same deferred exit pattern as the cached path, but queues OpenResultPageRunnable.
     */
    override fun showNoTrash() {
        mAdPending = true
        runOnResume {
            mHandler.postDelayed(OpenResultPageRunnable(this), 2000)
        }
    }

    /**
     * Closes the loading popup, clears and closes the feedback menu, and shows a warning toast.
     */
    override fun onRefresh() {
        dismissLoadingDialog()
        mMenuPopup?.let {
            it.clearSelection()
            it.dismiss()
        }
        ToastUtils.showWarningToast(this)
    }

    override fun onShow() {
        showLoadingDialog()
    }

    /**
     * Closes the loading popup and the feedback menu, then shows a toast with an icon.
     */
    override fun onHide() {
        dismissLoadingDialog()
        mMenuPopup?.dismiss()
        ToastUtils.showToastWithIcon(this)
    }

    /**
     * Replaces the cache row's spinner with its tick. showCleaning, showAdDialog and showRecommend
     * do the same for the ad, apk and uninstall rows.
     */
    override fun showScanComplete() {
        if (isFinishing) {
            return
        }
        mScanCacheLoading?.visibility = View.GONE
        mScanCacheCompleted?.visibility = View.VISIBLE
    }

    /**
     * Runs when results appear. It wires the floating-label scroll logic, change-refresh,
     * selection and whitelist callbacks, attaches the group adapter and plays the item layout
     * animation.
     */
    private fun setupRecyclerView() {
        if (trashRecyclerView != null) {
            trashRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on the first layout only, then removes itself, so one scroll listener is
                // added per setup. Example: a 300 px head and a 40 px label give a threshold of
                // 260. A header top at -200 keeps the inline label, while -270 shows the floating
                // one.
                override fun onGlobalLayout() {
                    if (lyTopHead != null && tvChooseSize != null) {
                        mFloatThreshold = lyTopHead.height - tvChooseSize.height
                    }
                    // Swap between the inline and the floating selected-size label while scrolling
                    trashRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                            if (mFloatThreshold <= 0) return
                            val layoutManager = mLayoutManager
                            if (layoutManager != null) {
                                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                                    val actualPosition = 0
                                    val view = layoutManager.findViewByPosition(actualPosition)
                                    if (view != null) {
                                        if (abs(view.top) < mFloatThreshold) {
                                            if (mTvChooseSizeFloat != null) {
                                                if (mTvChooseSizeFloat.visibility != View.GONE) {
                                                    mTvChooseSizeFloat.visibility = View.GONE
                                                    tvChooseSize?.visibility = View.VISIBLE
                                                }
                                            }
                                            return
                                        }
                                    }
                                }
                                if (mTvChooseSizeFloat != null) {
                                    if (mTvChooseSizeFloat.visibility != View.VISIBLE) {
                                        mTvChooseSizeFloat.visibility = View.VISIBLE
                                        tvChooseSize?.visibility = View.INVISIBLE
                                    }
                                }
                            }
                        }
                    })
                    trashRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            // After an item change animation, the whole group list is refreshed once the change
            // duration has passed, unless the page is finishing.
            mItemAnimator?.changeEndListener = Runnable {
                trashRecyclerView?.postDelayed({
                    if (isFinishing) return@postDelayed
                    try {
                        mGroupAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, mItemAnimator.getChangeDuration())
            }

            mGroupAdapter = TrashGroupAdapter()
            mGroupAdapter?.setItems(mScanManager!!.groups)
            // Group checkbox changes go to the presenter with the adapter's current item list.
            mGroupAdapter?.setGroupListener(TrashGroupItemViewHolder.GroupSelectListener { groupPosition, isSelect, group ->
                mScanManager!!.selectGroup(groupPosition, isSelect, group, mGroupAdapter?.items)
            })

            mGroupAdapter?.setChildListener(object :
                TrashChildItemViewHolder.ChildActionListener {
                override fun onChildSelectChanged(
                    groupIndex: Int,
                    childIndex: Int,
                    isSelected: Boolean,
                    group: TrashGroup,
                    child: TrashChild
                ) {
                    mScanManager!!.selectChild(groupIndex, childIndex, isSelected, group, child)
                }

                // The child is deselected first so the presenter's selected total drops. It is
                // then whitelisted or removed, its size is taken off the group total, the row is
                // removed and the displayed total is recomputed.
                override fun onChildRemoved(
                    groupIndex: Int,
                    childIndex: Int,
                    group: TrashGroup,
                    child: TrashChild,
                    isWhitelist: Boolean
                ) {
                    if (child.isSelect) {
                        mScanManager!!.selectChild(groupIndex, childIndex, false, group, child)
                    }

                    if (isWhitelist) {
                        mScanManager!!.selectChildDetails(child, group, null)
                    } else {
                        mScanManager!!.removeItem(group, child, null)
                    }

                    group.setTotalSize(group.getTotalSize() - child.getSize())
                    removeChildAndNotify(group, child, groupIndex, childIndex)
                    updateTotalSize()
                }
            })

            mGroupAdapter?.setDetailsListener(object :
                TrasjChildDetailsAdapter.OnItemActionListener {
                override fun onItemSelected(
                    isSelected: Boolean,
                    group: TrashGroup,
                    child: TrashChild,
                    detail: TrasjChildDetails
                ) {
                    // Indices are looked up by identity at call time. The group index is -1 if the
                    // adapter is gone or the group is missing.
                    val gIndex = mGroupAdapter?.items?.indexOf(group) ?: -1
                    val cIndex = group.childList.indexOf(child)
                    mScanManager!!.selectDetail(
                        gIndex,
                        cIndex,
                        isSelected,
                        group,
                        child,
                        detail
                    )
                }

                // Same steps at the detail level. For example, details of 10, 20 and 30 give a
                // child size of 60; removing the 20 leaves the child at 40 and lowers the group
                // total by 20. A child left with no details is removed entirely.
                override fun onWhiteListChanged(
                    group: TrashGroup,
                    child: TrashChild,
                    detail: TrasjChildDetails,
                    isWhiteList: Boolean,
                    runnable: Runnable
                ) {
                    val gIndex = mGroupAdapter?.items?.indexOf(group) ?: -1
                    val cIndex = group.childList.indexOf(child)

                    if (child.isSelect) {
                        mScanManager!!.selectDetail(
                            gIndex,
                            cIndex,
                            false,
                            group,
                            child,
                            detail
                        )
                    }

                    if (isWhiteList) {
                        mScanManager!!.selectChildDetails(child, group, detail)
                    } else {
                        mScanManager!!.removeItem(group, child, detail)
                    }

                    child.details.remove(detail)
                    child.setSize(child.getSize() - detail.getSize())
                    group.setTotalSize(group.getTotalSize() - detail.getSize())

                    // The details adapter's runnable runs after the model has changed and before
                    // the totals and rows refresh.
                    runnable.run()
                    if (child.details.size > 0) {
                        updateTotalSize()
                    } else {
                        removeChildAndNotify(group, child, gIndex, cIndex)
                        updateTotalSize()
                    }
                }
            })

            // The group adapter goes inside the header wrapper, so position 0 stays
            // mLayoutTopInfo.
            mWrapperAdapter.setInnerAdapter(mGroupAdapter)

            mGroupAdapter?.notifyDataSetChanged()

            // Loads the item layout animation, refreshes the wrapper and turns off animation on
            // the header's HFFrameLayout parent before scheduling it.
            try {
                val controller = AnimationUtils.loadLayoutAnimation(applicationContext,
                 R.anim.trash_list_item_layout_animation)
                trashRecyclerView?.let {
                    it.layoutAnimation = controller
                    try {
                        it.adapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (mLayoutTopInfo != null) {
                        val parentView = mLayoutTopInfo.parent
                        if (parentView is HFFrameLayout) {
                            parentView.setCanAniamte(false)
                        }
                    }
                    it.scheduleLayoutAnimation()
                }

                if (lyTopHead != null) {
                    mTopHeadHeight = lyTopHead.measuredHeight
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs on the UI thread and marks the scan finished. cleanType 0 stores the scan time and
     * opens the result page. Any other value fills the size labels, shows the exit button and
     * title, and picks an orange or green header by the size threshold.
     */
    override fun showScanProgress(
        filesCount: Long,
        cleanType: Int,
        fileSize: FileSize?,
        totalSizeFileSize: FileSize?
    ) {
        runOnUiThread {
            if (isFinishing) {
                return@runOnUiThread
            }

            StatisticsAgent.logEvent("Total_Junk_ScanResult_Show", "isExcellent=0")
            mScanFinished = true

            mTvFuncLoading?.visibility = View.GONE
            mLayoutFunc?.isClickable = true
            if (cleanType == 0) {
                KvStore.getInstance().putLong("last_scanning_time", System.currentTimeMillis())
                mScanManager?.openResultPage()
            } else {
                if (fileSize != null) {
                    val value = fileSize.value

                    // A zero size marks the function button as selected.
                    mLayoutFunc?.isSelected = (value == 0.0)
                    if (trashSizeView != null) {
                        trashSizeView.text = NotificationUtils.formatSizeCompact(fileSize)
                    }
                    if (trashSizeType != null) {
                        trashSizeType.text = fileSize.unit
                    }
                }
                mExitView?.visibility = View.VISIBLE
                titleBar.setSubPageTitle(R.string.ImmediateUninstall_Result)
                titleBar.setPageLeftVisible()
                if (totalSizeFileSize != null) {
                    funcButton?.text = String.format(
                        Locale.ENGLISH,
                        "",
                        getString(R.string.common_Clean_Clean),
                        KeyBuilder.createBuilder("").append(NotificationUtils.formatSizeCompact(totalSizeFileSize)).toString(),
                        totalSizeFileSize.unit
                    )
                    val trashSizeText = String.format(
                        Locale.ENGLISH,
                        "",
                        getString(R.string.Residual_ScanningResult_SelectedFiles),
                        KeyBuilder.createBuilder("").append(NotificationUtils.formatSizeCompact(totalSizeFileSize)).toString(),
                        totalSizeFileSize.unit
                    )
                    if (trashSizeText != null) {
                        trashSizeView?.text = NotificationUtils.formatSizeCompact(totalSizeFileSize)
                        trashSizeType?.text = totalSizeFileSize.unit
                        mTvChooseSizeFloat?.text = trashSizeText
                    }
                }

                // The comparison is >=, so a trashSize of exactly 214748364 picks orange here.
                if ((mScanManager?.trashSize ?: 0) >= 214748364L) {
                    rl_top.setBackgroundResource(R.drawable.icon_result_head_orange)
                    titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.result_bg_orange))
                    statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.result_bg_orange))
                } else {
                    rl_top.setBackgroundResource(R.drawable.icon_result_head_green)
                    titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.result_bg_green))
                    statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.result_bg_green))
                }
            }
        }
    }

    /**
     * Does nothing while a delayed exit is pending. Otherwise it creates the guide popup once,
     * with this page as its confirm listener, and shows it with auto-dismiss.
     */
    override fun showCleanResult() {
        if (mAdPending) {
            return
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = AccessGuidePopupWindow(this, this)
        }
        if (!isFinishing) {
            mLoadingDialog?.showWithAutoDismiss()
        }
    }

    override fun showEmpty() {
        mLoadingDialog?.dismiss()
    }

    override fun showCleaning() {
        mScanAdLoading?.visibility = View.GONE
        mScanAdCompleted?.visibility = View.VISIBLE
    }

    override fun showAdDialog() {
        mScanApkLoading?.visibility = View.GONE
        mScanApkCompleted?.visibility = View.VISIBLE
    }

    /**
     * A center text of "0" gives the function button the zero-junk background, and anything else
     * gives the accept background. It then updates the size labels and posts the group refresh to
     * the handler.
     */
    override fun showDialogMessage(groupIndex: Int, groupPercent: Int, centerText: String?, unitText: String?) {
        if (isFinishing) {
            return
        }
        mScanManager?.pathList?.size
        mScanManager?.typedPaths?.size()

        if (centerText == "0") {
            if (mLayoutFunc != null) {
                try {
                    mLayoutFunc.background =
                        ContextCompat.getDrawable(this, R.drawable.bg_zero_junk_scanning)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            if (mLayoutFunc != null) {
                try {
                    mLayoutFunc.background =
                        ContextCompat.getDrawable(this, R.drawable.button_accept_bg)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val buttonText = String.format(
            Locale.ENGLISH,
            "",
            " ",
            getString(R.string.common_Clean_Clean),
            KeyBuilder.joinKeys(centerText ?: "", unitText ?: "")
        )
        funcButton?.text = buttonText

        val fileSizeText =
            String.format(
                Locale.ENGLISH,
                "",
                getString(R.string.Residual_ScanningResult_SelectedFiles),
                KeyBuilder.buildKey("", centerText ?: "", unitText ?: "")
            )
        fileSizeText?.let {
            trashSizeView?.text = centerText
            trashSizeType?.text = unitText
            mTvChooseSizeFloat?.text = it
        }
        mHandler.post {
            try {
                mGroupAdapter?.notifyGroupChanged(groupIndex)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Waits for resume, then opens the clean result page. For any source other than 7 it may show
     * an interstitial unless skipAd, then finishes.
     */
    override fun hideLoading() {
        runOnResume {
            if (mFrom == 7) {
                startCleanResult()
                finish()
            } else {
                startCleanResult()
                if (!mScanManager!!.skipAd) {
                    if (InnovaAdUtil.showInsertAd(
                            this, mScanManager!!.getInsertKey(), false
                        )
                    ) {
                        AdShowGuard.recordShow()
                    }
                }
                finish()
            }
        }
    }

    /**
     * Same deferred FinishWithAdRunnable exit as the cached path with groups.
     */
    override fun showPermissionTip() {
        mAdPending = true
        runOnResume {
            mHandler.postDelayed(FinishWithAdRunnable(this), 2000)
        }
    }

    /**
     * Deferred exit that queues RestartScanRunnable instead.
     */
    override fun showAdBanner() {
        mAdPending = true
        runOnResume {
            mHandler.postDelayed(RestartScanRunnable(this), 2000)
        }
    }

    override fun showRecommend() {
        mScanUninstallLoading?.visibility = View.GONE
        mScanUninstallCompleted?.visibility = View.VISIBLE
    }

    override fun finishPage() {
        finish()
    }

    override fun cancelAnimations() {
        mColorAnimator?.cancel()
        bubble_anim.cancelAnimation()
    }

    /**
     * Confirming the guide popup cancels the presenter's timers.
     */
    override fun onConfirm() {
        mScanManager?.cancelTimers()
    }

    /**
     * Opens TrashCleanResultActivity with the source and the EXTRA_TRASH_RESULT_SIZE extra. A
     * failure to start it is printed.
     */
    private fun startCleanResult() {
        val extraFrom = mFrom
        val scanSizeBytes = 0L

        try {
            val intent = Intent(this, TrashCleanResultActivity::class.java)
            intent.putExtra("extra_from", extraFrom)
            intent.putExtra(EXTRA_TRASH_RESULT_SIZE, scanSizeBytes)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sums at the deepest level present. Example: group A with no child list and a total of 500,
     * plus group B with one child whose details are 100 and 50 and another child with no details
     * and size 30, gives 680. If the adapter is missing, the labels stay unchanged.
     */
    private fun updateTotalSize() {
        var totalSize = 0L
        for (group in mGroupAdapter?.items ?: return) {
            if (group.childList == null) {
                totalSize += group.totalSize
            } else {
                for (child in group.childList) {
                    if (child.details == null) {
                        totalSize += child.size
                    } else {
                        for (detailChild in child.details) {
                            totalSize += detailChild.getSize()
                        }
                    }
                }
            }
        }
        val sizeInfo =
            FormatUtil.toFileSize(totalSize)
        if (trashSizeView != null) {
            trashSizeView.text = NotificationUtils.formatSizeCompact(sizeInfo)
        }
        if (trashSizeType != null) {
            trashSizeType.text = sizeInfo.unit
        }
    }

    /**
     * Removes the child row with the remove animation, then drops the group on the next loop if
     * that was its last child, so the first refresh completes first.
     */
    private fun removeChildAndNotify(group: TrashGroup, child: TrashChild, groupIndex: Int, childIndex: Int) {
        mItemAnimator.setRemoveAnimation(true)
        group.childList.remove(child)
        try {
            mGroupAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        trashRecyclerView.post {
            // Drop the group once its last child is gone
            if (group.childList.size == 0) {
                try {
                    mGroupAdapter?.items?.remove(group)
                    mGroupAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * While scanning, or when small with a non-zero cleanType, the header resets to blue and
     * cleanType becomes 0. Otherwise it animates one step: above 107374182 it goes blue to green
     * with cleanType 1, and above 214748364 it goes green to orange with cleanType 2. A call
     * during an animation changes nothing, and a later size update retries.
     */
    private fun updateTopBackground(isScanning: Boolean) {
        val trashSize = mScanManager!!.trashSize
        if (!isScanning && (trashSize > 107374182L || mScanManager!!.cleanType == 0)) {
            try {
                val colorOrange = ContextCompat.getColor(this, R.color.result_bg_orange)
                val colorGreen = ContextCompat.getColor(this, R.color.result_bg_green)
                val colorBlue = ContextCompat.getColor(this, R.color.c_00c6ff)

                var targetType = -1
                if (mScanManager!!.trashSize > 214748364L) {
                    if (mScanManager!!.cleanType != 2) {
                        if (!mColorAnimating) {
                            mColorAnimating = true
                            targetType = 2
                            mScanManager!!.cleanType = targetType

                            if (rl_top != null) {
                                mColorAnimator =
                                    ObjectAnimator.ofArgb(colorGreen, colorOrange) as ValueAnimator
                            }
                        }
                    }
                } else if (mScanManager!!.trashSize > 107374182L) {
                    if (mScanManager!!.cleanType != 1 && !mColorAnimating) {
                        targetType = 1
                        mScanManager!!.cleanType = targetType
                        mColorAnimating = true

                        if (rl_top != null) {
                            mColorAnimator =
                                ObjectAnimator.ofArgb(colorBlue, colorGreen) as ValueAnimator
                        }
                    }
                }

                if (targetType != -1 && mColorAnimator != null) {
                    mColorAnimator?.let { animator ->
                        animator.duration = 500
                        // Each frame paints the same colour on the title bar, status bar, floating
                        // label and top area.
                        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            override fun onAnimationUpdate(animation: ValueAnimator) {
                                val color = animation.animatedValue as Int
                                if (titleBar != null) {
                                    titleBar.setBackgroundColorResource(color)
                                }
                                if (statusBarView != null) {
                                    statusBarView.setBackgroundColor(color)
                                }
                                if (mTvChooseSizeFloat != null) {
                                    mTvChooseSizeFloat.setBackgroundColor(color)
                                }
                                if (rl_top != null) {
                                    rl_top.setBackgroundColor(color)
                                }
                            }
                        })

                        animator.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {
                                if (isActivityDestroyed) {
                                    return
                                }
                                mColorAnimating = false
                                if (rl_top == null) {
                                    val stackResId = this@TrashListActivity.className
                                }
                            }

                            // When the animation is cancelled, the top area takes its final
                            // drawable by the same size threshold used in showScanProgress.
                            override fun onAnimationCancel(animation: Animator) {
                                if (isFinishing) {
                                    return
                                }
                                if (rl_top == null) {
                                    val stackResId = this@TrashListActivity.className
                                    return
                                }
                                try {
                                    val scanManager = mScanManager
                                    if (scanManager != null && scanManager.trashSize >= 214748364L) {
                                        rl_top.setBackgroundResource(R.drawable.icon_result_head_orange)
                                    } else {
                                        rl_top.setBackgroundResource(R.drawable.icon_result_head_green)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                        animator.start()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (isFinishing) {
                    return
                }
                if (rl_top == null) {
                    return
                }
                val scanManager = mScanManager
                if (scanManager != null && scanManager.trashSize >= 214748364L) {
                    rl_top.setBackgroundResource(R.drawable.icon_result_head_orange)
                } else {
                    rl_top.setBackgroundResource(R.drawable.icon_result_head_green)
                }
            }
        } else {
            // Resetting cleanType to 0 means the next non-scanning update starts again from the
            // blue-to-green step.
            titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.c_00c6ff))
            statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_00c6ff))
            rl_top.setBackgroundResource(R.drawable.bg_title_sup)
            mFeedbackView?.let {
                (it.findViewById<View>(R.id.tv_red) as TextView)
                    .setBackgroundResource(if (false) R.drawable.oval_ffed5f33 else R.drawable.oval_ff51c2)
            }
            mScanManager!!.cleanType = 0
        }
    }

    /**
     * The result-size extra key is shared with the result page. The again key is only used in the
     * saved instance state.
     */
    companion object {
        /** The network dialog's pause callback: the list has nothing to pause. */
        @JvmStatic
        fun handleCallback() {
        }

        const val EXTRA_TRASH_RESULT_SIZE = "intent_trash_result_size"
        private const val EXTRA_TRASH_LIST_IS_AGAIN = "trash_list_isagain"
    }

    /**
     * Reformats the presenter's current trashSize into the size and unit labels. It returns early
     * when there is no presenter or the page is finishing.
     */
    override fun refreshTrashList() {
        if (mScanManager == null || isFinishing) {
            return
        }
        val sizeInfo =
            FormatUtil.toFileSize(mScanManager!!.trashSize)
        if (trashSizeView != null) {
            trashSizeView.text = NotificationUtils.formatSizeCompact(sizeInfo)
        }
        if (trashSizeType != null) {
            trashSizeType.text = sizeInfo.unit
        }
    }
}
