/*
 * Runs a deep-clean screen with two tabs: an intelligent tab backed by intelligentPresenter and a
 * more-recommendations tab backed by recommendPresenter, with isIntelligent deciding which one
 * currentPresenter returns. initView wraps IntelligentTransitionAdapter in a HeaderFooterAdapter
 * whose header is the top info layout, and restores saved presenter state; initData then starts
 * the intelligent scan and sets stage to 1. The TaskView callbacks onFinished and onStateChanged
 * switch per-row scan indicators and, on status 2, build the list, either off the main thread
 * through scanTask and buildIntelligentList or through showMoreRecommendUi, and recolour the
 * header by size. Row clicks change the selection state of groups and children, and
 * getSelectedTotal keeps cleanSize matched to the button text; confirming gathers the selected
 * paths and hands them to DepthCleanAnimationActivity. RxBus subscriptions feed scan titles, size
 * increments and clean results from other screens back into the presenters.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.parser.AppHelpers
import com.android.skyunion.ad.AdPreloader
import com.android.skyunion.ad.AdStatus
import com.android.skyunion.ad.InnovaAdUtil
import com.android.skyunion.ad.command.AdRefreshCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog
import com.android.pelrivik.baseui.utils.cancelAnimator
import com.android.pelrivik.baseui.utils.pauseValueAnimator
import com.android.pelrivik.baseui.utils.resumeValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.command.CleanResultEvent
import com.cylerix.android.phonecleaner.command.TimedFlagCommand
import com.cylerix.android.phonecleaner.command.TitleCommand
import com.cylerix.android.phonecleaner.constants.CleanConstants
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.model.ApkInfo
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils as SizeFormatter
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.ui.appmanage.AppManageActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashCleanResultActivity
import com.cylerix.android.phonecleaner.ui.clean.TrashListActivity
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadClearChooseActivity
import com.cylerix.android.phonecleaner.ui.dialog.ConfirmTextDialog
import com.cylerix.android.phonecleaner.ui.dialog.DepthCleanDialog
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileCleanActivity
import com.cylerix.android.phonecleaner.ui.permission.GuideUsageActivity
import com.cylerix.android.phonecleaner.ui.special.clean.AppSpecialCleanNewActivity
import com.cylerix.android.phonecleaner.util.TrashScanner as DepthScanManager
import com.cylerix.android.phonecleaner.util.DividerItemDecoration2 as DividerDecoration
import com.cylerix.android.phonecleaner.util.ThrottleGuard
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.PermissionHelper as StoragePermissionUtils
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.widget.PermissionManager
import com.jalvator.ads.optAdApi.AdHelper
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.coustom.view.recycler.HeaderFooterAdapter
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.RemoteConfigUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_depth_clean.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Implements DepthCleanTask.TaskView; the activity property at the end of the class returns this
 * instance for that interface.
 */
class DepthCleanActivity : BaseActivity(), DepthCleanTask.TaskView {

    /**
     * Holds the last exit-confirm dialog built by onBackPressed while a scan runs, and stays null
     * until then.
     */
    private var quickDialog: ConfirmTextDialog? = null
    /**
     * Set only when initView restores a non-zero stage from saved state and DepthCleanState is
     * ready, and cleared on every onPause. clickTabTwo reads it to redraw already-restored
     * recommendation results through onStateChanged(2) instead of the plain refresh.
     */
    private var needShowQuickDialog = false
    /**
     * Both presenters are created in setupWindow, and every later use goes through a null check or
     * a safe call.
     */
    private var intelligentPresenter: IntelligentPresenter? = null
    private var recommendPresenter: MoreRecommendPresenter? = null
    private var recommendAdapter: HeaderFooterAdapter? = null
    internal var checkScanStep: Int = 0
    internal var layoutManager: LinearLayoutManager? = null
    /**
     * Bytes currently selected for cleaning, written only by getSelectedTotal. onClickCleanConfirm
     * does nothing while it is 0, and startCleanAnimation passes it on as the result size.
     */
    private var cleanSize: Long = 0
    /**
     * Both subscriptions are disposed in finish; resultDisposable is also disposed in onStop once
     * the activity counts as destroyed.
     */
    private var commandDisposable: Disposable? = null
    private var resultDisposable: Disposable? = null
    /**
     * Set to true when openUsagePermissionSettings sends the user to the usage-permission
     * settings. Whichever of onResume and ScanCheckTask.onPermissionGranted runs first resets it
     * to false, so only one of them follows up.
     */
    private var isDialogShow: Boolean = false
    private var progressLottie: LottieAnimationView? = null
    /**
     * View id of the last recommendation entry that needed a permission, exposed through
     * getClickedViewId and compared in onResume to decide whether to reopen the APK flow.
     */
    private var clickPosition: Int = 0
    /**
     * Header colour animator created by updateTopBackground. onPause pauses it and onResume
     * resumes it, and while it runs both tab handlers ignore clicks.
     */
    private var animator: ValueAnimator? = null
    /**
     * The native ad currently shown in the header; showNativeAd destroys it before replacing it,
     * so at most one is held.
     */
    private var nativeAds: Destroyable? = null
    /**
     * True when presenter state was restored from a saved instance or a "resume" intent. initData
     * then only calls restoreTab, and clickTabTwo uses it once to skip the fast-click check for
     * the click that restoreTab simulates.
     */
    private var ismRestart: Boolean = false
    /**
     * 0:什么都没
     */
    @Volatile
    private var stage = 0
    private var showInsertAdType = -1
    private var permissionDialog: PermissionSingleDialog? = null
    private val adapter: IntelligentTransitionAdapter = IntelligentTransitionAdapter(this)
    /**
     * Dot count for DotsAnimationTask, cycling 1, 2, 3 and back to 1.
     */
    private var point = 1
    /**
     * Main-looper handler owned by this activity; onStop and finish clear every callback and
     * message on it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val runnable: DotsAnimationTask = DotsAnimationTask()
    /**
     * Which tab is showing: true for the intelligent tab, false for more recommendations.
     * onSaveInstanceState and finish copy it into DepthCleanState.enabled, and restoreTab reads it
     * back from there.
     */
    private var isIntelligent = true
    /**
     * Posted on AppContext's main handler rather than on handler, so
     * handler.removeCallbacksAndMessages does not cancel it; finish removes it from AppContext's
     * handler explicitly.
     */
    private val checkRunnable: ScanCheckTask = ScanCheckTask()

    /**
     * Appends one to three dots to the clean button text and reposts itself every 400 ms. Example:
     * with point at 3 the text ends in "..." and point wraps back to 1 for the next run.
     */
    private inner class DotsAnimationTask: Runnable {
        override fun run() {
            // Stops the cycle for good once the activity is destroyed, because the run then
            // returns without reposting.
            if (isActivityDestroyed()) return

            var dots = ""
            for (i in 0 until point) {
                dots += "."
            }
            func_button?.text = getString(2131755882) + dots
            point++
            if (point > 3) {
                point = 1
            }
            // Self-reposting, so it keeps running until the destroyed check above fires or its
            // callbacks are removed from handler.
            handler.postDelayed(this, 400)
        }
    }

    // 轮询权限，授权后关闭引导并回到安装包管理
    private inner class ScanCheckTask: Runnable {
        /**
         * Polls once a second: while the missing usage-permission list is non-empty it reposts
         * itself, and once the list is empty it stops and calls onPermissionGranted on the UI
         * thread.
         */
        override fun run() {
            if (isActivityDestroyed()) {
                // Removing the callback here as well drops any queued copy, so a destroyed
                // activity is never polled again.
                AppContext.getMainHandler().removeCallbacks(this)
                return
            }
            var permission: ArrayList<String>? = null
            try {
                permission = PermissionHelper2.getMissingUsagePermissions(this@DepthCleanActivity)
            } catch (e: Exception) {
            }
            if (AdHelper.isNotEmpty(permission)) {
                AppContext.getMainHandler().postDelayed(this, 1000)
                return
            }
            // Clears any duplicate copy queued by a second startPermissionCheck call before the
            // follow-up runs.
            AppContext.getMainHandler().removeCallbacks(this)
            AppContext.runOnUiThread { onPermissionGranted() }
        }

        /**
         * Acts only while isDialogShow is still true, which means onResume has not already handled
         * the return from settings. It then closes the settings screen started with request code
         * 10086, and starts this activity and AppManageActivity with TAG_IS_GO_APK, the same extra
         * the granted branch of showApkCleanOrPermission sends.
         */
        private fun onPermissionGranted() {
            AppContext.getMainHandler().removeCallbacks(this)
            if (isActivityDestroyed()) {
                return
            }
            // Dismisses the permission dialog that showApkCleanOrPermission left open.
            AppHelpers.dismissDialogs(this@DepthCleanActivity, permissionDialog)
            AppContext.runOnUiThread { PermissionManager.dismissAllPermissions() }
            if (isDialogShow) {
                isDialogShow = false
                if (!isActivityDestroyed()) {
                    try {
                        // Uses the same request code 10086 that openUsagePermissionSettings passes
                        // to PermissionsHelper.requestUsagePermission.
                        finishActivity(10086)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                try {
                    // The two starts happen in this order, so AppManageActivity is the last
                    // activity started.
                    startActivity(Intent(this@DepthCleanActivity, DepthCleanActivity::class.java))
                    StatisticsAgent.onEvent("Sum_Softwaremanagement_Use")
                    val intent = Intent(this@DepthCleanActivity, AppManageActivity::class.java)
                    intent.putExtra("TAG_IS_GO_APK", true)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getLayoutId(): Int = 2131558465

    override fun setupWindow() {
        intelligentPresenter = IntelligentPresenter(this, this, true)
        recommendPresenter = MoreRecommendPresenter(this, this)
    }

    /**
     * Records the page use, selects tab one on both the regular and the floating tab rows, and
     * builds the list. It then takes one of two restore paths: saved state with a non-zero stage
     * while DepthCleanState.isReady(), which restores both presenters and returns early, or an
     * intent action of "resume", which restores them and sets ismRestart.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatisticsAgent.onPageStart()
        setStatusBarColor2(2131099939)
        titleBar.setBackgroundResource(2131099939)
        titleBar?.setSubPageTitle(2131755467)
        AdPreloader.preload()
        StatisticsAgent.onEvent("Sum_DeepScan_Use")
        StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Show")
        // Stores the time of this visit under "depth_clean_time" in KvStore.
        KvStore.getInstance().putLong("depth_clean_time", System.currentTimeMillis())
        progressLottie = findViewById(2131362332)
        TodayUseFunctionUtils.recordUse(0L, TodayUseFunctionUtils.UseFunction.DeepClean, false)
        // The regular and floating tab rows are always set together so that both show the same
        // selection.
        layoutTabBtns?.visibility = View.VISIBLE
        tabBtn1?.isSelected = true
        tabBtn2?.isSelected = !tabBtn1.isSelected
        tab_line1?.visibility = View.VISIBLE
        tab_line2?.visibility = View.INVISIBLE
        tabBtn1ByFloat?.isSelected = true
        tabBtn2ByFloat?.isSelected = !tabBtn1ByFloat.isSelected
        tab_float_line1?.visibility = View.VISIBLE
        tab_float_line2?.visibility = View.INVISIBLE
        IntelligentAdapter.setSharedHolder(null)
        layoutManager = LinearLayoutManager(this)
        recyclerView?.layoutManager = layoutManager
        recommendAdapter = HeaderFooterAdapter(adapter)
        if (layout_main != null) {
            // The top info layout is detached from layout_main first, because an Android view can
            // have only one parent and the header adapter adds it again.
            layout_main.removeView(layout_top_info)
        }
        recommendAdapter?.addHeaderView(layout_top_info)
        // The footer is inflated with recyclerView as its layout parent but not attached to it, so
        // the adapter can add it later.
        recommendAdapter?.addFooterView(LayoutInflater.from(this).inflate(2131559247, recyclerView, false))
        recyclerView.adapter = recommendAdapter
        val decoration = DividerDecoration(this, 1, 2131231815)
        // 小于 10 的类型（分组等）与广告不画分割线
        decoration.setSkipPredicate { position, itemType -> itemType < 10 || itemType == IntelligentInfo.ITEM_TYPE_AD }
        recyclerView.addItemDecoration(decoration)
        recyclerView.setPadding(0, 0, 0, 0)
        if (savedInstanceState != null) {
            // A restored stage of 0 falls through to the intent check below, just like a fresh
            // start.
            stage = savedInstanceState.getInt("depth_clean_status", 0)
            if (stage != 0 && DepthCleanState.isReady()) {
                needShowQuickDialog = true
                // Sets needShowQuickDialog so that a later switch to tab two can show restored
                // results without scanning again.
                intelligentPresenter?.restoreState()
                recommendPresenter?.restoreState()
                // In mode 2 the scanner is resumed, and ismRestart makes initData restore the tab
                // instead of starting a scan.
                if (DepthCleanState.mode == 2) {
                    DepthScanManager.getInstance().resume()
                    ismRestart = true
                }
                return
            }
        }
        // A missing intent or action counts as an empty string, so only the exact action "resume"
        // restores state here.
        val action = intent?.action ?: ""
        if (action == "resume") {
            intelligentPresenter?.restoreState()
            recommendPresenter?.restoreState()
            ismRestart = true
        }
    }

    @SuppressLint
    override fun onResume() {
        super.onResume()
        if (isDialogShow) {
            if (PermissionHelper2.getMissingUsagePermissions(this).size == 0) { //不需要弹权限弹框
                AppHelpers.dismissDialogs(this, permissionDialog)
                if (this.clickPosition == R.id.lottie_appclean) {
                    showApkCleanOrPermission()
                }
            }
            isDialogShow = false
        }
        // Continues the header colour animation that onPause paused.
        animator?.let {
            it.resumeValueAnimator()
        }
    }

    override fun onPause() {
        // needShowQuickDialog is cleared, so after any pause a switch to tab two takes the
        // ordinary refresh path.
        super.onPause()
        needShowQuickDialog = false
        animator?.let {
            it.pauseValueAnimator()
        }
    }

    /**
     * Writes stage under the key initView reads, lets each presenter save its own results, and
     * records the current tab in DepthCleanState.enabled for restoreTab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("depth_clean_status", stage)
        intelligentPresenter?.saveState()
        recommendPresenter?.saveState()
        DepthCleanState.enabled = isIntelligent
        super.onSaveInstanceState(outState)
    }

    /**
     * Debounced, and ignored while cleanSize is 0. When the KvStore flag
     * "show_depth_clean_hint_dialog" is true (it defaults to true) a DepthCleanDialog shows the
     * formatted size first and DepthCleanDialogListener handles the answer; otherwise the clean
     * starts at once.
     */
    private fun onClickCleanConfirm() {
        if (AppActionUtils.isFastClick()) return
        if (cleanSize == 0L) return
        StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Clean_Click")
        if (KvStore.getInstance().getBoolean("show_depth_clean_hint_dialog", true)) {
            if (!isActivityDestroyed()) {
                val cleanDialog = DepthCleanDialog()
                // toFileSize splits the byte count into a value and a unit, and the text is the
                // formatted value followed directly by that unit.
                val storageSize = FormatUtil.toFileSize(cleanSize)
                try {
                    // A failure to format the text is only printed, and the dialog is still shown
                    // without that content.
                    val content = getString(2131755531, SizeFormatter.formatValue(storageSize) + storageSize.unit)
                    cleanDialog.setContent(content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                cleanDialog.setConfirmText(getString(R.string.Home_PermissionButtonDetermine))
                // Registers the dialog as a lifecycle observer of this activity.
                lifecycle.addObserver(cleanDialog)
                cleanDialog.setClickListener(DepthCleanDialogListener(this))
                if (!isFinishing) {
                    cleanDialog.show(supportFragmentManager, "")
                }
            }
        } else {
            startCleanAnimation()
        }
    }

    override fun initData() {
        // Three paths: a restored session restores the tab after a 100 ms post on recyclerView, a
        // non-zero stage returns with nothing to do, and otherwise a scan starts here.
        if (ismRestart) {
            recyclerView?.postDelayed({ restoreTab() }, 100)
            return
        }
        if (stage != 0) {
            return
        }
        // Takes the no-network dialog path only when ads are not available and remote config turns
        // on the no-network guide.
        if (!AdStatus.isAvailable() && RemoteConfigUtils.isNoNetworkGuide()) {
            val message = getString(R.string.NoNetwork_Content1)
            // The first callback runs once the dialog shows and does nothing. The second starts
            // the scan and sets stage 1, as the branch below does.
            showScanNetworkDialog("DeepClean", message, DepthCleanInitDataNoOp, DepthCleanInitDataReload(this))
        } else {
            // 开始走流程操作
            intelligentPresenter?.start()
            progressLottie?.visibility = View.VISIBLE
            // The progress animation is shown here and hidden again in onStateChanged(2).
            progressLottie?.playAnimation()
            stage = 1
            safeRun { showNativeAd() }
        }
    }

    // 点击继续
    internal fun reloadScanResult() {
        // Starts the same scan as initData, but does not show or play the progress animation.
        intelligentPresenter?.start()
        stage = 1
        safeRun { showNativeAd() }
    }

    /**
     * When DepthCleanState.enabled says the intelligent tab was last shown, its header and list
     * are rebuilt through onStateChanged(2). Otherwise the floating second tab is clicked in code,
     * which runs clickTabTwo with ismRestart still true and so skips the fast-click check.
     */
    private fun restoreTab() {
        if (DepthCleanState.enabled) {
            updateTopBackgroundFor(currentPresenter())
            onStateChanged(2)
        } else {
            tabBtn2ByFloat?.performClick()
        }
    }

    /**
     * Wires the clean button, the four tab buttons (the regular and floating rows share two
     * handlers), row clicks and three RxBus streams. Every stream is bound to the lifecycle, and
     * errors only read the message.
     */
    override fun initListener() {
        func_button?.setOnClickListener { onClickCleanConfirm() }
        // Only AdRefreshCommand events with isRefresh set cause a full rebind of the list, and
        // ThrottleGuard.isRecentObject(this) can drop an event that comes too soon.
        RxBus.getInstance().observeEvent(AdRefreshCommand::class.java)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ command: AdRefreshCommand ->
                    if (isActivityDestroyed()) {
                        return@subscribe
                    }
                    if (!command.isRefresh) {
                        return@subscribe
                    }
                    if (ThrottleGuard.isRecentObject(this)) {
                        return@subscribe
                    }
                    adapter.notifyDataSetChanged()
                }) {
                    it.message
                }

        tabBtn1ByFloat.setOnClickListener { clickTabOne() }
        tabBtn1.setOnClickListener { clickTabOne() }
        tabBtn2ByFloat?.setOnClickListener { clickTabTwo() }
        tabBtn2?.setOnClickListener { clickTabTwo() }


        adapter.setItemClickListener(object : IntelligentAdapter.ItemClickListener {
            // More-recommend rows are routed by moreRecommendType, which is the map key 0 to 5
            // that showMoreRecommendUi stores; all other rows are routed by the groupType of their
            // group.
            override fun onItemClick(item: IntelligentInfo, groupPosition: Int) {
                ThrottleGuard.resetLastTime(0L)
                if (item.itemType == IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND) {
                    when(item.moreRecommendType) {
                        0 -> { // 应用清理
                            onAppCleaningClick()
                        }
                        1 -> { // 大文件
                            onBigFilesClick()
                        }
                        2 -> { // 安装包
                            showApkCleanOrPermission()
                        }
                        3 -> { // 残留文件
                            showResidualFilesClean()
                        }
                        4 -> { // 下载清理
                            onDownloadCleanClick()
                        }
                        5 -> { // 废纸篓
                            StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Recyclebin_Click")
                            // Uses request code 11, the same code onTitleRightClick uses for
                            // TrashActivity.
                            startActivityForResult(Intent(this@DepthCleanActivity, TrashActivity::class.java), 11)
                        }
                    }
                    return
                }
                when (item.groupType) {
                    IntelligentInfo.ITEM_TYPE_APK -> { // 安装包
                        showApkCleanOrPermission()
                    }
                    IntelligentInfo.ITEM_TYPE_PHOTO_LIST -> { // 照片
                        // The photo and screenshot screens get the presenter caches through
                        // ScanCache, because nothing is put in the intent.
                        ScanCache.setLastScanResult(intelligentPresenter?.imageCache)
                        startActivity(Intent(this@DepthCleanActivity, DepthCleanPhotosActivity::class.java))
                    }
                    IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST -> { // 未使用的截图
                        ScanCache.setCachedScanResult(intelligentPresenter?.screenshotCache)
                        startActivity(Intent(this@DepthCleanActivity, DepthCleanScreenshotActivity::class.java))
                    }
                    IntelligentInfo.ITEM_TYPE_VIDEO_LIST -> { // 视频
                        showVideoList()
                    }
                    IntelligentInfo.ITEM_TYPE_VOICE_LIST -> { // 未使用的语音
                        showVoiceList()
                    }
                }
            }

            // Handles three cases: a group header toggles all its children, a title row is
            // ignored, and any other child toggles itself and recomputes its group's status.
            override fun onChildItemClick(item: IntelligentInfo, position: Int, groupPosition: Int, childPosition: Int, adapter: IntelligentAdapter) {
                if (item.itemType == IntelligentInfo.ITEM_TYPE_GROUP) { // 最外层的点击
                    // Only ALL becomes EMPTY; both EMPTY and a partial SECTION group become ALL,
                    // so a click on a partly selected group selects everything.
                    item.isStatus = if (item.isStatus == IntelligentInfo.ITEM_STATUS_ALL) IntelligentInfo.ITEM_STATUS_EMPTY else IntelligentInfo.ITEM_STATUS_ALL
                    // Every non-title child, including ad and button rows, takes the group's new
                    // status.
                    for (child in item.list) {
                        if (child.itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
                            continue
                        }
                        child.isStatus = item.isStatus
                    }
                    item.selectSize = getSelectedSize(item)
                    // -1 from getGroupAdapterPosition skips the header rebind; the children are
                    // still refreshed.
                    val firstChildPos = adapter.getGroupAdapterPosition(groupPosition)
                    if (firstChildPos != -1) {
                        adapter.notifyItemChanged(firstChildPos) // 更新选中框
                    }
                    adapter.notifyChildrenChanged(groupPosition, 0, item.list.size)
                    // getSelectedTotal also rewrites cleanSize, which the clean button and the
                    // later clean both depend on.
                    updateCleanButton(getSelectedTotal())
                    when (item.groupType) {
                        IntelligentInfo.ITEM_TYPE_APK -> { // 安装包
                            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_UnuseAPK_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_PHOTO_LIST -> { // 照片
                            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Extraphotos_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST -> { // 未使用的截图
                            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ScreenShot_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_VIDEO_LIST -> { // 视频
                            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetVideo_All_Click")
                        }
                        IntelligentInfo.ITEM_TYPE_VOICE_LIST -> { // 未使用的语音
                            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetAudio_All_Click")
                        }
                    }
                } else if (item.itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) { // 标题不处理
                } else {
                    // Button rows of the video and voice groups open the full list and return
                    // before any selection change.
                    if (item.itemType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) { // 按钮
                        when (item.groupType) {
                            IntelligentInfo.ITEM_TYPE_VIDEO_LIST -> { // 视频
                                StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Clean_Click")
                                showVideoList()
                                return
                            }
                            IntelligentInfo.ITEM_TYPE_VOICE_LIST -> { // 未使用的语音
                                StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Clean_Click")
                                showVoiceList()
                                return
                            }
                        }
                    }
                    item.isStatus = if (item.isStatus == IntelligentInfo.ITEM_STATUS_ALL) IntelligentInfo.ITEM_STATUS_EMPTY else IntelligentInfo.ITEM_STATUS_ALL
                    // The group row is looked up by groupPosition in the adapter's items.
                    val groupItem = (adapter.items[groupPosition] as IntelligentInfo)
                    var allSize = 0 // 数据数量
                    var safeChoseSize = 0 // 选中的数量
                    // Only children that have data count, so titles, buttons and ad rows, which
                    // buildIntelligentList creates without data, do not affect the group status.
                    groupItem.list?.let {
                        for (c in it) {
                            if (c.data == null) {
                                continue
                            }
                            allSize ++
                            if (c.isStatus != IntelligentInfo.ITEM_STATUS_EMPTY) {
                                safeChoseSize++
                            }
                        }
                    }
                    // Example: a group with 4 data children of which 2 are selected becomes
                    // SECTION, with 0 selected it becomes EMPTY, and with 4 selected it becomes
                    // ALL.
                    groupItem.isStatus =
                        when {
                            safeChoseSize == 0 -> IntelligentInfo.ITEM_STATUS_EMPTY
                            safeChoseSize == allSize -> IntelligentInfo.ITEM_STATUS_ALL
                            else -> IntelligentInfo.ITEM_STATUS_SECTION
                        }
                    groupItem.selectSize = getSelectedSize(groupItem)
                    updateCleanButton(getSelectedTotal()) // 更新清理按钮的状态

                    // 更新选中状态，为了更新全选和非全选的按钮
                    val firstChildPos = adapter.getGroupAdapterPosition(groupPosition)
                    if (firstChildPos != -1) {
                        adapter.notifyItemChanged(firstChildPos) // 更新全选状态
                    }
                    // Only the clicked child is rebound, because its siblings did not change.
                    adapter.notifyChildrenChanged(groupPosition, childPosition, 1)
                }
            }
        })

        // Scan path titles are buffered, so a burst of TitleCommand events from the scanner is not
        // dropped before the main thread takes them.
        RxBus.getInstance().observeEvent(TitleCommand::class.java)
            .onBackpressureBuffer()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ titleCommand -> onTitleCommand(titleCommand) }) { throwable -> throwable.message }
        commandDisposable = RxBus.getInstance().observeEvent(TimedFlagCommand::class.java).onBackpressureBuffer().compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ timedFlagCommand -> onTimedFlag(timedFlagCommand) }) { throwable -> throwable.message }
        resultDisposable = RxBus.getInstance().observeEvent(CleanResultEvent::class.java).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ event -> onResultEvent(event) }) { throwable -> throwable.message }
    }

    /**
     * The label is a fixed string resource followed by the title carried in the command.
     */
    private fun onTitleCommand(command: TitleCommand) {
        tv_scan_path.text = getString(2131755898) + command.title
    }

    /**
     * Counts only while either presenter's state is 1. An enabled command adds its time value to
     * the current tab's presenter through addSize, and the header size is then redrawn.
     */
    private fun onTimedFlag(command: TimedFlagCommand?) {
        if (recommendPresenter?.state != 1 && intelligentPresenter?.state != 1) {
            return
        }
        if (command != null && command.isEnabled) {
            val task = currentPresenter()
            task?.addSize(command.time)
            updateTopBackgroundFor(task)
        }
    }

    /**
     * Updates the recommendation entry whose map key equals the event type. Key 5 reloads the
     * latest files instead, and a partial event of size 0 is ignored. A total event replaces size
     * and count, and a partial one subtracts them, clamped at zero: size 500 minus 800 gives 0,
     * not -300.
     */
    private fun onResultEvent(data: CleanResultEvent) {
        val map = recommendPresenter?.getStageResults()
        if (map != null && map.containsKey(data.type)) {
            if (data.type == 5) {
                recommendPresenter?.reloadLatestFiles()
                return
            }
            if (!data.isTotal && data.size == 0L) {
                return
            }
            // Reads the map again instead of reusing map; the result is the same map that was
            // checked just above.
            val recommendItem = recommendPresenter!!.getStageResults()[data.type]
            if (recommendItem != null) {
                if (data.isTotal) {
                    recommendItem.size = data.size
                    recommendItem.count = data.count
                } else {
                    recommendItem.size = recommendItem.size - data.size
                    recommendItem.count = recommendItem.count - data.count
                }
                if (recommendItem.size < 0L) {
                    recommendItem.size = 0L
                }
                if (recommendItem.count < 0) {
                    recommendItem.count = 0
                }
            }
        }
        // Type 2 also removes the deleted files from the intelligent results, whether or not the
        // recommendation map has key 2.
        if (data.type == 2) {
            intelligentPresenter?.removeDeletedFiles(data.deletedFileList)
        }
    }

    /**
     * Releases the adapter's ads, the header animator, the handler queue and the result
     * subscription, but only once the activity counts as destroyed; a stop while it stays alive
     * keeps them.
     */
    override fun onStop() {
        super.onStop()
        if (isActivityDestroyed()) {
            try {
                adapter.destroyAds()
                animator?.let {
                    it.cancelAnimator()
                }
                handler.removeCallbacksAndMessages(null)
                resultDisposable?.dispose()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * If a presenter is missing or neither one is scanning, an interstitial is requested and the
     * normal back handling runs. While a scan runs, a confirm dialog appears instead: cancel
     * leaves with the same interstitial, and confirm only logs and stays.
     */
    override fun onBackPressed() {
        ThrottleGuard.resetLastTime(0L)
        if (intelligentPresenter == null || recommendPresenter == null || (!intelligentPresenter!!.isScanning && !recommendPresenter!!.isScanning)) {
            InnovaAdUtil.showInterstitial(this, "Deep_List1_Result_Insert", false)
            super.onBackPressed()
            return
        }
        if (this.isFinishing) {
            return
        }
        val dialog = ConfirmTextDialog()
        dialog.setCancelListener {
            StatisticsAgent.onEvent("Depth_Scanning_QuikDialoge_Out")
            InnovaAdUtil.showInterstitial(this, "Deep_List1_Result_Insert", false)
            finish()
        }
        dialog.setConfirmListener { StatisticsAgent.onEvent("Depth_Scanning_QuikDialoge_Continue") }
        if (!isFinishing) {
            dialog.show(supportFragmentManager, "")
            StatisticsAgent.onEvent("Depth_Scanning_QuikDialoge_Show")
        }
        // Kept so that onStateChanged(2) can dismiss it when the scan ends while it is open.
        this.quickDialog = dialog
    }

    /**
     * super.finish() runs first and the cleanup follows: the permission poll, the intelligent
     * presenter (stop2), both subscriptions, the handler queue, and the tab choice saved for
     * restoreTab. startCleanAnimation calls this before it starts the next screen.
     */
    override fun finish() {
        super.finish()
        try {
            // Removed from AppContext's main handler, where startPermissionCheck posted it, since
            // handler.removeCallbacksAndMessages below does not reach that handler.
            AppContext.getMainHandler().removeCallbacks(checkRunnable)
        } catch (e: Throwable) { }
        try {
            intelligentPresenter?.stop2()
            resultDisposable?.dispose()
            commandDisposable?.dispose()
            handler.removeCallbacksAndMessages(null)
            DepthCleanState.enabled = isIntelligent
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler.removeCallbacks(runnable)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is not passed to setIntent, so getIntent() still returns the intent that
        // first started this activity.
        ScreenOnReceiver.cancelJobs()
    }

    override fun onRestart() {
        // When the current tab's presenter has state 2, its scan runs again and that tab's list
        // and header are rebuilt; the header colour is then set once more without animation.
        super.onRestart()
        if (currentPresenter()?.state == 2) {
            currentPresenter()?.runScan()
            if (isIntelligent) {
                scanTask()
                updateTopBackgroundFor(currentPresenter())
                intelligentPresenter?.let { saveTrashDescription(it.getTotalSize()) }
            } else {
                safeRun { showMoreRecommendUi() }
                updateTopBackgroundFor(currentPresenter())
            }
            updateTopBackground(false, currentPresenter(), false)
        }
    }

    /**
     * The right title button is set only when onStateChanged(2) completes on the intelligent tab;
     * it opens TrashActivity with request code 11.
     */
    override fun onTitleRightClick() {
        if (AppActionUtils.isFastClick()) return
        StatisticsAgent.onEvent("PictureCleanup_Recycle_Click")
        startActivityForResult(Intent(this, TrashActivity::class.java), 11)
    }

    /**
     * Needs recommendPresenter and storage permission; without either it asks the presenter to
     * request permissions, which does nothing if the presenter is null. If the last trash clean
     * was less than CleanConstants.TRASH_CLEAN_INTERVAL ago it opens the result screen with size
     * 0, and otherwise it opens TrashListActivity.
     */
    fun showResidualFilesClean() {
        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Residualfiles_Click")
        clickPosition = 2131362414
        PermissionManager.setGuideEnabled(false)
        if (recommendPresenter != null && StoragePermissionUtils.hasPermission()) {
            // Example: a stored "last_clean_trash_time" of 0 means the difference is the full
            // current time, so the list screen opens.
            if (System.currentTimeMillis() - KvStore.getInstance().getLong("last_clean_trash_time", 0L) < CleanConstants.TRASH_CLEAN_INTERVAL) {
                try {
                    val intent = Intent(this, TrashCleanResultActivity::class.java)
                    intent.putExtra("extra_from", -1)
                    intent.putExtra("intent_trash_result_size", 0L)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val from = -1
                val flags = -1
                try {
                    val isFirst = if (from == 6) KvStore.getInstance().getBoolean("is_first_risk_scaning", true) else false
                    val intent = Intent(this, TrashListActivity::class.java)
                    intent.putExtra("extra_from", from)
                    if (flags != -1) {
                        intent.addFlags(flags)
                    }
                    intent.putExtra("is_first_risk_scaning", isFirst)
                    startActivity(intent)
                    KvStore.getInstance().putBoolean("is_first_risk_scaning", false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            recommendPresenter?.requestPermissions(this)
        }
    }

    /**
     * With no missing usage permissions it goes straight to AppManageActivity with TAG_IS_GO_APK.
     * Otherwise a PermissionSingleDialog asks first, and its confirm action opens the settings and
     * starts polling, so onResume and ScanCheckTask can both pick up the grant.
     */
    private fun showApkCleanOrPermission() {
        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Apk_Click")
        clickPosition = 2131364954
        if (PermissionHelper2.getMissingUsagePermissions(this).size == 0) {
            StatisticsAgent.onEvent("Sum_Softwaremanagement_Use")
            val intent = Intent(this, AppManageActivity::class.java)
            intent.putExtra("TAG_IS_GO_APK", true)
            startActivity(intent)
        } else {
            permissionDialog = PermissionSingleDialog()
            permissionDialog?.permission = PermissionHelper2.getAppUsePermissionText(this)
            permissionDialog?.descResId = 2131756486
            permissionDialog?.confirmClick = {
                openUsagePermissionSettings()
                startPermissionCheck()
            }
            if (!isFinishing) {
                permissionDialog?.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * The first poll runs after 1000 ms on AppContext's main handler, and ScanCheckTask
     * reschedules itself from there.
     */
    private fun startPermissionCheck() {
        try {
            AppContext.getMainHandler().postDelayed(checkRunnable, 1000)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the usage-permission settings with request code 10086, marks the return as pending
     * through isDialogShow, and starts GuideUsageActivity 88 ms later unless the activity is
     * destroyed by then.
     */
    private fun openUsagePermissionSettings() {
        PermissionsHelper.requestUsagePermission(this, 10086)
        isDialogShow = true
        AppContext.postOnUiDelayed({
            if (!isActivityDestroyed()) {
                GuideUsageActivity.start(this, 0)
            }
        }, 88L)
    }

    private fun onBigFilesClick() {
        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_BigFiles_Click")
        // The large-file screen needs both a non-null recommendPresenter and storage permission;
        // otherwise permissions are requested through the presenter.
        if (recommendPresenter != null && StoragePermissionUtils.hasPermission()) {
            startActivity(Intent(this, LargeFileCleanActivity::class.java))
        } else {
            recommendPresenter?.requestPermissions(this)
        }
    }

    /**
     * Hands both of the presenter's scanners to the next screen through ScanCache and opens it
     * without any permission check.
     */
    private fun onDownloadCleanClick() {
        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_DownClean_Click")
        ScanCache.setDownloadClearPending(recommendPresenter?.getCacheScanner())
        ScanCache.setDownloadClearCurrent(recommendPresenter?.getFileScanner())
        startActivity(Intent(this, DownloadClearChooseActivity::class.java))
    }

    private fun onAppCleaningClick() {
        StatisticsAgent.onEvent("SUM_WhatsppCleaning_Use")
        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_AppCleaning_Click")
        if (recommendPresenter != null && StoragePermissionUtils.hasPermission()) {
            startActivityByClass(AppSpecialCleanNewActivity::class.java)
        } else {
            recommendPresenter?.requestPermissions(this)
        }
    }

    private fun showVideoList() {
        // The presenter's video media list is stored in ScanCache, and the screen opens with the
        // default isVideo; showVoiceList sets isVideo to false for the audio list.
        ScanCache.setVideoList(intelligentPresenter?.category2Media as ArrayList<Media>?)
        startActivity(Intent(this, DepthCleanVideoOrVoiceActivity::class.java))
    }

    private fun showVoiceList() {
        ScanCache.setAudioList(intelligentPresenter?.category4Media as ArrayList<Media>?)
        val intent = Intent(this, DepthCleanVideoOrVoiceActivity::class.java)
        intent.putExtra("isVideo", false)
        startActivity(intent)
    }

    /**
     * Adds a row for each key 0 to 5 whose size is above zero, in key order, and inserts an ad at
     * index 1 whenever at least one row exists. Example: only keys 1 and 4 have data, giving big
     * files, ad, download clean. A single row gives row, ad, since index 1 equals the list size
     * there.
     */
    private fun showMoreRecommendUi() {
        val list = ArrayList<IntelligentInfo>()
        val map = recommendPresenter?.getStageResults()
        for (i in 0 until 6) {
            // With no map the loop adds nothing, and the adapter is cleared with an empty list.
            if (map == null) {
                continue
            }
            val recommendItem = map[i]
            if (recommendItem != null && recommendItem.size > 0L) {
                val info = IntelligentInfo(IntelligentInfo.ITEM_TYPE_MORE_RECOMMEND)
                info.totalSize = recommendItem.size
                info.totalCount = recommendItem.count
                info.moreRecommendType = i
                list.add(info)
                when (i) {
                    0 -> StatisticsAgent.onEvent("DeepScan_MoreRecommendation_AppCleaning_Show")
                    1 -> StatisticsAgent.onEvent("DeepScan_MoreRecommendation_BigFiles_Show")
                    2 -> StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Apk_Show")
                    3 -> StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Residualfiles_Show")
                    4 -> StatisticsAgent.onEvent("DeepScan_MoreRecommendation_DownClean_Show")
                    5 -> StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Recyclebin_Show")
                }
            }
        }
        if (list.size > 0) {
            list.add(1, IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD))
        }
        // Replaces everything in the adapter, including any intelligent rows that were there
        // before.
        adapter.setNewData(list)
    }

    private fun showNativeAd() {
        // Returns quietly when the header lacks the ad container or the ad layout inside it.
        val container = layout_top_info?.findViewById<View>(2131363951) ?: return
        val adLayout = container.findViewById<ViewGroup>(R.id.ly_ad) ?: return
        nativeAds?.destroy()
        val ad = InnovaAdUtil.showNativeAd(adLayout, null, "Deep_Scanning1_Native", true, DepthCleanShowNativeAdNoOp)
        nativeAds = ad
        if (ad != null) {
            // Binds the new ad to this activity's lifecycle only when showNativeAd returned one.
            InnovaAdUtil.bindLifecycle(ad, lifecycle)
        }
    }

    private fun currentPresenter(): DepthCleanTask? {
        // Every size, colour and state lookup for the visible tab goes through this choice.
        return if (isIntelligent) intelligentPresenter else recommendPresenter
    }

    /**
     * Sums getSelectedSize over every top-level row of the adapter and stores the total in
     * cleanSize as a side effect; callers use the return value for the button text.
     */
    private fun getSelectedTotal(): Long {
        var total = 0L
        for (group in adapter.data) {
            total += getSelectedSize(group)
        }
        cleanSize = total
        return total
    }

    internal fun startCleanAnimation() {
        // Saves the size that will remain after this clean for the main screen. Example: a total
        // of 500 MB with 200 MB selected saves the formatted 300 MB.
        intelligentPresenter?.let { saveTrashDescription(it.getTotalSize() - cleanSize) }
        val trashList = ArrayList<String>()
        adapter.data?.let {
            for (group in it) {
                // A SECTION group is still walked, and its children are filtered one by one below.
                if (group.isStatus == IntelligentInfo.ITEM_STATUS_EMPTY) {
                    continue
                }
                for (child in group.list) {
                    if (child.isStatus == IntelligentInfo.ITEM_STATUS_EMPTY) {
                        continue
                    }
                    // Files, strings, Media and ApkInfo give a path; any other data type, and any
                    // row without data, gives an empty path that the check below skips.
                    val path: String? = when (val data = child.data) {
                        is File -> data.path
                        is String -> data
                        is Media -> data.path
                        is ApkInfo -> data.path
                        else -> ""
                    }
                    if (!TextUtils.isEmpty(path)) {
                        trashList.add(path!!)
                    }
                }
            }
        }
        setResult(RESULT_OK)
        // finish() runs its cleanup here, before the animation screen is started.
        finish()
        // The path list is set on DepthCleanAnimationActivity's companion field before the start,
        // while the size and the ad type travel as intent extras.
        DepthCleanAnimationActivity.pendingTrashPaths = trashList
        val intent = Intent(this, DepthCleanAnimationActivity::class.java)
        intent.putExtra("intent_trash_result_size", cleanSize)
        intent.putExtra("intent_show_insert_ad_type", showInsertAdType)
        startActivity(intent)
    }

    /**
     * Maps the presenter's index to one pair of scan and done views: 0 to 4 on the intelligent
     * tab, 0 to 5 on the recommendations tab, and any other index does nothing. resetScanViews
     * undoes these changes.
     */
    override fun onFinished(index: Int) {
        if (isActivityDestroyed()) {
            return
        }
        if (isIntelligent) {
            when (index) {
                0 -> showScanDone(apk_scan, apk_choose)
                1 -> showScanDone(photo_sacn, photo_choose)
                2 -> showScanDone(screenshot_sacn, screenshot_choose)
                3 -> showScanDone(video_sacn, video_choose)
                4 -> showScanDone(audio_sacn, audio_choose)
            }
        } else {
            when (index) {
                0 -> showScanDone(sacn_1, choose_1)
                1 -> showScanDone(sacn_2, choose_2)
                2 -> showScanDone(sacn_3, choose_3)
                3 -> showScanDone(sacn_4, choose_4)
                4 -> showScanDone(sacn_5, choose_5)
                5 -> showScanDone(sacn_6, choose_6)
            }
        }
    }

    /**
     * Ignored while either presenter's state is 1, while the header animation runs, or when tab
     * two is already showing. The fast-click check is skipped once after a restore, for the click
     * that restoreTab performs in code.
     */
    private fun clickTabTwo() {
        if (ismRestart) {
            ismRestart = false
        } else if (AppActionUtils.isFastClick()) {
            return
        }
        if (recommendPresenter?.state == 1 || intelligentPresenter?.state == 1) {
            return
        }
        if (animator?.isRunning == true) {
            return
        }
        if (!isIntelligent) {
            return
        }
        tabBtn1?.isSelected = false
        tabBtn2?.isSelected = !(tabBtn1?.isSelected ?: false)
        tab_line1?.visibility = View.INVISIBLE
        tab_line2?.visibility = View.VISIBLE
        tabBtn1ByFloat?.isSelected = false
        tabBtn2ByFloat?.isSelected = !(tabBtn1ByFloat?.isSelected ?: false)
        tab_float_line1?.visibility = View.INVISIBLE
        tab_float_line2?.visibility = View.VISIBLE
        isIntelligent = false
        // A recommend presenter whose state is not 2 has its results cleared, the button reset,
        // and a fresh scan started with the progress animation.
        if (recommendPresenter?.state != 2) {
            updateCleanButton(0L)
            adapter.setNewData(ArrayList())
            scan_item_list?.visibility = View.GONE
            tv_scan_path?.visibility = View.VISIBLE
            scan2_item_list?.visibility = View.VISIBLE
            progressLottie?.visibility = View.VISIBLE
            progressLottie?.playAnimation()
            recommendPresenter?.start()
        } else if (needShowQuickDialog) {
            scan_item_list?.visibility = View.GONE
            tv_scan_path?.visibility = View.VISIBLE
            scan2_item_list?.visibility = View.VISIBLE
            updateTopBackgroundFor(currentPresenter())
            onStateChanged(2)
        } else {
            // Otherwise the existing results are redrawn without animation and without a new scan.
            refreshMoreRecommendUI(currentPresenter(), false)
        }
        StatisticsAgent.onEvent("DeepScan_MoreRecommendation_Show")
    }

    /**
     * Uses the same guards as clickTabTwo but has no restore bypass, and it always redraws the
     * intelligent results without starting a scan.
     */
    private fun clickTabOne() {
        if (AppActionUtils.isFastClick()) return
        if (recommendPresenter?.state == 1 || intelligentPresenter?.state == 1) {
            return
        }
        if (animator?.isRunning == true) {
            return
        }
        if (isIntelligent) {
            return
        }
        tabBtn1?.isSelected = true
        tabBtn2?.isSelected = !(tabBtn1?.isSelected ?: false)
        tab_line1?.visibility = View.VISIBLE
        tab_line2?.visibility = View.INVISIBLE
        tabBtn1ByFloat?.isSelected = true
        tabBtn2ByFloat?.isSelected = !(tabBtn1ByFloat?.isSelected ?: false)
        tab_float_line1?.visibility = View.VISIBLE
        tab_float_line2?.visibility = View.INVISIBLE
        isIntelligent = true
        refreshIntelligentUI(currentPresenter(), false)
        StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Show")
    }

    // 首页展示的深度清理描述
    private fun saveTrashDescription(size: Long) {
        // A size of 0 stores an empty string rather than a formatted zero.
        if (size == 0L) {
            KvStore.getInstance().putString("depth_clean_decri_mainactivity", "")
        } else {
            val storageSize = FormatUtil.toFileSize(size)
            KvStore.getInstance().putString("depth_clean_decri_mainactivity", SizeFormatter.formatValue(storageSize) + storageSize.unit)
        }
    }

    /**
     * The button is disabled exactly when size is 0. Its text is the label, a space, the formatted
     * value and then the unit, formatted with Locale.ENGLISH. cleanSize is not touched here; only
     * getSelectedTotal writes it.
     */
    fun updateCleanButton(size: Long) {
        func_button?.isEnabled = size != 0L
        val storageSize = FormatUtil.toFileSize(size)
        func_button?.text = String.format(Locale.ENGLISH, "%s%s%s", getString(2131755063), " " + SizeFormatter.formatValue(storageSize), storageSize.unit)
    }

    /**
     * Hides the clean bar and both scan lists and shows the recommendation rows. The header colour
     * is set only for a non-null task, while the size text is always refreshed.
     */
    private fun refreshMoreRecommendUI(task: DepthCleanTask?, animate: Boolean) {
        updateCleanButton(0L)
        layout_func?.visibility = View.GONE
        scan_item_list?.visibility = View.GONE
        scan2_item_list?.visibility = View.GONE
        tv_scan_path?.visibility = View.GONE
        safeRun { showMoreRecommendUi() }
        if (task != null) {
            updateTopBackground(false, task, animate)
        }
        updateTopBackgroundFor(task)
    }

    /**
     * Shows the clean bar with the current selection at once; scanTask later replaces the list and
     * sets the button again from the new rows.
     */
    private fun refreshIntelligentUI(task: DepthCleanTask?, animate: Boolean) {
        updateCleanButton(getSelectedTotal())
        layout_func?.visibility = View.VISIBLE
        scan_item_list?.visibility = View.GONE
        scan2_item_list?.visibility = View.GONE
        tv_scan_path?.visibility = View.GONE
        scanTask()
        updateTopBackground(false, task, animate)
        updateTopBackgroundFor(task)
        intelligentPresenter?.let { saveTrashDescription(it.getTotalSize()) }
    }

    /**
     * Builds the intelligent list on an io thread and installs it on the main thread, bound to the
     * lifecycle so that a late result after destruction is dropped; errors are swallowed.
     */
    private fun scanTask() {
        if (intelligentPresenter == null) {
            return
        }
        Observable.create<ArrayList<IntelligentInfo>> { emitter -> buildIntelligentList(emitter) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                adapter.setNewData(list)
                updateCleanButton(getSelectedTotal())
            }) { throwable -> throwable.message }
    }

    // 组装智能推荐列表，广告只插入一次
    private fun buildIntelligentList(emitter: ObservableEmitter<ArrayList<IntelligentInfo>>) {
        val list = ArrayList<IntelligentInfo>()
        // adInfo is a one-time token: the first group that places an ad sets it to null, so later
        // groups add none.
        var adInfo: IntelligentInfo? = IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD)
        // The APK group starts fully selected, with at most 3 children, and its selectSize covers
        // only those shown children.
        if ((intelligentPresenter?.scannedSize ?: 0L) > 0L) {
            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_UnuseAPK_Show")
            val group = IntelligentInfo(getString(R.string.DeepScan_APK_Clean), intelligentPresenter!!.scannedSize, 0L)
            group.isStatus = IntelligentInfo.ITEM_STATUS_ALL
            group.groupType = IntelligentInfo.ITEM_TYPE_APK
            list.add(group)
            var selectSize = 0L
            intelligentPresenter?.apkInfoList?.let {
                for (apk in it) {
                    if (group.list.size >= 3) {
                        break
                    }
                    val child = IntelligentInfo(IntelligentInfo.ITEM_TYPE_APK)
                    child.data = apk
                    selectSize += apk.size
                    child.isStatus = IntelligentInfo.ITEM_STATUS_ALL
                    group.list.add(child)
                }
            }
            group.selectSize = selectSize
            // list[0] is the APK group here because it is the first group added. Example: 5 APKs
            // give children apk1, ad, apk2, apk3.
            if (list[0].list.size > 0) {
                list[0].list.add(1, IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD))
                adInfo = null
            }
        }
        // The photo group starts with its default status, so nothing in it is selected at first.
        // Each non-empty subsection adds a title and up to 4 children, and only the first
        // subsection can append an AD2 row.
        if ((intelligentPresenter?.imageCacheSize ?: 0L) > 0L) {
            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Extraphotos_Show")
            val group = IntelligentInfo(getString(R.string.DeepScan_Photo_Clean), intelligentPresenter!!.imageCacheSize, 0L)
            group.groupType = IntelligentInfo.ITEM_TYPE_PHOTO_LIST
            list.add(group)
            val photoData = intelligentPresenter!!.imageCache
            if (photoData.emptyFolders.isNotEmpty()) {
                val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                title.title = getString(R.string.DeepScan_Blurpictures)
                group.list.add(title)
                try {
                    // Empty-folder entries are passed straight to createChildItems, where String
                    // paths become File objects.
                    group.list.addAll(createChildItems(group.groupType, photoData.emptyFolders.toTypedArray(), 4))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                if (adInfo != null) {
                    group.list.add(IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD2))
                }
                adInfo = null
            }
            if (photoData.duplicateNameGroups.isNotEmpty()) {
                val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                title.title = getString(R.string.DeepScan_Duplicatepicture)
                group.list.add(title)
                if (photoData.duplicateNameGroups.size > 0) {
                    try {
                        // Only the extra copies in each name group are offered, and the kept first
                        // entry is left out.
                        val paths = getExtraPaths(photoData.duplicateNameGroups)
                        group.list.addAll(createChildItems(group.groupType, paths.toTypedArray(), 4))
                    } catch (e: Throwable) {
                    }
                }
                if (adInfo != null) {
                    group.list.add(IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD2))
                }
                adInfo = null
            }
            if (photoData.similarNameGroups.isNotEmpty()) {
                val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
                title.title = getString(R.string.DeepScan_Smililarpicture)
                group.list.add(title)
                if (photoData.similarNameGroups.size > 0) {
                    try {
                        val paths = getExtraPaths(photoData.similarNameGroups)
                        group.list.addAll(createChildItems(group.groupType, paths.toTypedArray(), 4))
                    } catch (e: Throwable) {
                    }
                }
                if (adInfo != null) {
                    group.list.add(IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD2))
                }
                adInfo = null
            }
        }
        // The screenshot group adds a title and the 8 most recently modified large files. If it
        // still holds the token, the ad goes into the top-level list right after this group.
        if ((intelligentPresenter?.screenshotCacheSize ?: 0L) > 0L) {
            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ScreenShot_Show")
            val group = IntelligentInfo(getString(R.string.DeepScan_Screenshot_Clean), intelligentPresenter!!.screenshotCacheSize, 0L)
            group.groupType = IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST
            list.add(group)
            val screenshotData = intelligentPresenter!!.screenshotCache
            val title = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_TITLE)
            title.title = getString(2131755538)
            group.list.add(title)
            val files = ArrayList<File>()
            files.addAll(screenshotData.largeFiles)
            // 按修改时间倒序
            files.sortWith { file, file1 ->
                if (file.lastModified() > file1.lastModified()) -1 else if (file.lastModified() < file1.lastModified()) 1 else 0
            }
            try {
                group.list.addAll(createChildItems(group.groupType, files.toTypedArray(), 8))
            } catch (e: Throwable) {
            }
            if (adInfo != null) {
                list.add(adInfo)
            }
            adInfo = null
        }
        // The video group shows up to 8 media items followed by a button that opens the full list,
        // and it places the token ad at top level like the screenshot group.
        if ((intelligentPresenter?.category2Size ?: 0L) > 0L) {
            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Show")
            val group = IntelligentInfo(getString(R.string.DeepScan_Video_Clean), intelligentPresenter!!.category2Size, 0L)
            group.groupType = IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            list.add(group)
            group.list.addAll(createChildItems(group.groupType, intelligentPresenter!!.category2Media.toTypedArray(), 8))
            val button = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_BUTTON)
            button.groupType = IntelligentInfo.ITEM_TYPE_VIDEO_LIST
            button.title = getString(R.string.DeepScan_ViewAndClean)
            group.list.add(button)
            if (adInfo != null) {
                list.add(adInfo)
            }
            adInfo = null
        }
        // The voice group shows up to 3 media items followed by its button.
        if ((intelligentPresenter?.category4Size ?: 0L) > 0L) {
            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Show")
            val group = IntelligentInfo(getString(R.string.DeepScan_Audio_Clean), intelligentPresenter!!.category4Size, 0L)
            group.groupType = IntelligentInfo.ITEM_TYPE_VOICE_LIST
            list.add(group)
            group.list.addAll(createChildItems(group.groupType, intelligentPresenter!!.category4Media.toTypedArray(), 3))
            val button = IntelligentInfo(IntelligentInfo.ITEM_TYPE_ITEM_BUTTON)
            button.groupType = IntelligentInfo.ITEM_TYPE_VOICE_LIST
            button.title = getString(R.string.DeepScan_ViewAndClean)
            group.list.add(button)
            // If no earlier group placed an ad, it goes at index 1 of the voice group's children.
            // The voice group always has at least its button child, so index 1 is in range even
            // when it is the only group.
            if (adInfo != null) {
                group.list.add(1, IntelligentInfo(IntelligentInfo.ITEM_TYPE_AD))
            }
        }
        // Emits exactly one list and completes, so the subscriber in scanTask runs once for each
        // call.
        emitter.onNext(list)
        emitter.onComplete()
    }

    // 最多取 maxCount 个子项
    private fun createChildItems(groupType: Int, items: Array<out Any?>?, maxCount: Int): ArrayList<IntelligentInfo> {
        // A null array gives an empty list. File sizes come from length(), Media from its size,
        // and String paths are turned into File data with the file's length. Any other type keeps
        // its data without a totalSize.
        val list = ArrayList<IntelligentInfo>()
        if (items == null) {
            return list
        }
        for (o in items) {
            val info = IntelligentInfo(groupType)
            info.data = o
            if (o is File) {
                info.totalSize = o.length()
            } else if (o is Media) {
                info.totalSize = o.size.toLong()
            } else if (o is String) {
                val file = File(o)
                info.data = file
                info.totalSize = file.length()
            }
            list.add(info)
            // Example: 10 items with maxCount 4 return right after the fourth is added.
            if (list.size == maxCount) {
                return list
            }
        }
        return list
    }

    /**
     * Status 0 hides the clean bar and shows the scanning header, and status 1 shows a disabled
     * button with a fixed label. Status 2 sets stage, closes the exit dialog, rebuilds the visible
     * tab with animation, adds a layout listener and stops the progress animation. Any other
     * status does nothing.
     */
    override fun onStateChanged(status: Int) {
        val task = currentPresenter()
        when (status) {
            0 -> {
                layout_func.visibility = View.GONE
                updateTopBackground(true, task, true)
            }
            1 -> {
                layout_func.visibility = View.VISIBLE
                func_button.setText(2131755851)
                func_button.isEnabled = false
                updateTopBackground(true, task, true)
            }
            2 -> {
                stage = 2
                quickDialog?.dismiss()
                if (isIntelligent) {
                    // Only the intelligent tab gets the title, the back button and the right
                    // button that leads to onTitleRightClick.
                    titleBar?.setSubPageTitle(2131755467)
                    titleBar?.setPageLeftVisible()
                    refreshIntelligentUI(task, true)
                    titleBar?.setPageRightBtn(this, 2131232046, -1)
                } else {
                    refreshMoreRecommendUI(task, true)
                }
                recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(DepthCleanLayoutListener(this))
                progressLottie?.visibility = View.GONE
                progressLottie?.cancelAnimation()
            }
        }
    }

    private fun updateTopBackgroundFor(task: DepthCleanTask?) {
        // Does nothing when the size view is absent. A null task passes null to formatValue and
        // leaves the unit text null.
        if (trash_size != null) {
            val storageSize = if (task != null) FormatUtil.toFileSize(task.getTotalSize()) else null
            trash_size?.text = SizeFormatter.formatValue(storageSize)
            trash_size_type?.text = storageSize?.unit
        }
    }

    // 每组保留第一张，其余作为可清理项
    private fun getExtraPaths(map: HashMap<String, ArrayList<String>>): ArrayList<String> {
        val list = ArrayList<String>()
        // Entries are read in the order that DepthCleanPhotosActivity.sortedEntries returns.
        // Example: a group [a, b, c] contributes b and c.
        for (entry in DepthCleanPhotosActivity.sortedEntries(map)) {
            entry.value.forEachIndexed { index, path ->
                if (index > 0) {
                    list.add(path)
                }
            }
        }
        return list
    }

    /**
     * An EMPTY group gives 0 without its children being read. Otherwise the non-empty children are
     * summed by the type of their data, String paths are measured from disk on each call, and rows
     * without data add 0.
     */
    private fun getSelectedSize(info: IntelligentInfo): Long {
        var total = 0L
        if (info.isStatus != IntelligentInfo.ITEM_STATUS_EMPTY) {
            for (child in info.list) {
                if (child.isStatus == IntelligentInfo.ITEM_STATUS_EMPTY) {
                    continue
                }
                total += when (val data = child.data) {
                    is File -> data.length()
                    is String -> File(data).length()
                    is Media -> data.size.toLong()
                    is ApkInfo -> data.size.toLong()
                    else -> 0L
                }
            }
        }
        return total
    }

    /**
     * Hides the row's in-progress view and shows its done view, each only when the view exists.
     */
    private fun showScanDone(scanView: View?, doneView: View?) {
        scanView?.visibility = View.GONE
        doneView?.visibility = View.VISIBLE
    }

    // DepthCleanPermissionDialogAction 使用
    internal fun getClickedViewId(): Int = clickPosition

    // 所有扫描项回到扫描中的样子（showScanDone 的反向）
    internal fun resetScanViews() {
        // Pairs every scan view with its done view for both tabs: five on the intelligent tab and
        // six on the recommendations tab.
        val rows = listOf(apk_scan to apk_choose, photo_sacn to photo_choose, screenshot_sacn to screenshot_choose,
                video_sacn to video_choose, audio_sacn to audio_choose, sacn_1 to choose_1, sacn_2 to choose_2,
                sacn_3 to choose_3, sacn_4 to choose_4, sacn_5 to choose_5, sacn_6 to choose_6)
        for ((scanView, doneView) in rows) {
            scanView?.visibility = View.VISIBLE
            doneView?.visibility = View.GONE
        }
    }

    internal fun showPermissionGuide() {
        PermissionManager.showGuide(this)
    }

    // 垃圾超过约 100M / 200M 时切换顶部背景色
    private fun updateTopBackground(isScanning: Boolean, task: DepthCleanTask?, animate: Boolean) {
        // Recolours only when not scanning and when currentSize is above the lower threshold;
        // otherwise the default colours and background are used. Example: a currentSize of
        // 150,000,000 is above 107374182 but not above 214748364, so the second colour pair is
        // chosen.
        if (!isScanning && (task?.currentSize ?: 0L) > 107374182L) {
            try {
                val color = ContextCompat.getColor(this, 2131100025)
                val color1 = ContextCompat.getColor(this, 2131100027)
                val color2 = ContextCompat.getColor(this, 2131099939)
                if ((task?.currentSize ?: 0L) > 214748364L) {
                    titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, 2131100025))
                    statusBarView?.setBackgroundColor(ContextCompat.getColor(this, 2131100025))
                    // Each call builds a new animator that runs from the default colour to the
                    // target colour and replaces the one stored in animator.
                    animator = ObjectAnimator.ofInt(cl_top, "backgroundColor", color2, color)
                } else {
                    titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, 2131100027))
                    statusBarView?.setBackgroundColor(ContextCompat.getColor(this, 2131100027))
                    animator = ObjectAnimator.ofInt(cl_top, "backgroundColor", color2, color1)
                }
                // With animation the change runs for 500 ms using ArgbEvaluator, and either ending
                // or cancelling it swaps in the matching background drawable.
                if (animate && animator != null) {
                    animator?.duration = 500
                    animator?.setEvaluator(ArgbEvaluator())
                    animator?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {
                            // Both listener methods check for a destroyed activity and a missing
                            // cl_top before they touch the view.
                            if (isActivityDestroyed()) {
                                return
                            }
                            if (cl_top == null) {
                                return
                            }
                            if ((task?.currentSize ?: 0L) >= 214748364L) {
                                cl_top.setBackgroundResource(2131231811)
                            } else {
                                cl_top.setBackgroundResource(2131231813)
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            if (isActivityDestroyed()) {
                                return
                            }
                            if (cl_top == null) {
                                return
                            }
                            if ((task?.currentSize ?: 0L) >= 214748364L) {
                                cl_top.setBackgroundResource(2131231811)
                            } else {
                                cl_top.setBackgroundResource(2131231813)
                            }
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    animator?.start()
                } else if (!animate) {
                    if ((task?.currentSize ?: 0L) >= 214748364L) {
                        cl_top.setBackgroundResource(2131231811)
                    } else {
                        cl_top.setBackgroundResource(2131231813)
                    }
                }
            } catch (e: Exception) {
                // Any exception above falls back to setting the same drawable directly, after the
                // same destroyed and view checks.
                if (isActivityDestroyed()) {
                    return
                }
                if (cl_top == null) {
                    return
                }
                if ((task?.currentSize ?: 0L) >= 214748364L) {
                    cl_top?.setBackgroundResource(2131231811)
                } else {
                    cl_top?.setBackgroundResource(2131231813)
                }
            }
        } else {
            // Below the lower threshold, or during a scan, the title bar, the status bar and the
            // header return to their default colour and background.
            titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, 2131099939))
            statusBarView?.setBackgroundColor(ContextCompat.getColor(this, 2131099939))
            cl_top?.setBackgroundResource(2131231521)
        }
    }

    override val activity: Activity
        get() = this
}
