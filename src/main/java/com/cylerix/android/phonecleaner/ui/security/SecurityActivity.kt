/*
 * Runs the security scan screen. SecurityScanView performs the scan and reports back through
 * onScanCallBack, which passes the threats to showScanResult through runOnResume. showScanResult
 * then either opens the safe result page through showPhoneOk or fills a SecurityAdapter risk list
 * that sits behind a header view. Repair and ignore clicks on list rows arrive in onRepair and
 * onIgnore, which drop rows through removeItem, removeItemsOfType and removeThreatItem; once no
 * counted row is left, removeSafeItems switches to the safe page. ScanDataHolder carries the
 * threat list and the handled items across instance-state saves and background scans, and
 * securityStatus lets a recreated instance skip the scan.
 */
package com.cylerix.android.phonecleaner.ui.security

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.parser.AppHelpers
import com.android.skyunion.ad.AdReportUtil
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelObjectAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.SecurityAdapter
import com.cylerix.android.phonecleaner.adapter.holder.SecurityViewHolder
import com.cylerix.android.phonecleaner.data.IgnoreListCommand
import com.cylerix.android.phonecleaner.data.Security
import com.cylerix.android.phonecleaner.data.ThreatInfo
import com.cylerix.android.phonecleaner.data.UseReportData
import com.cylerix.android.phonecleaner.data.net.model.InstallerWhiteListModel
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog
import com.cylerix.android.phonecleaner.ui.dialog.OverchargeDialog
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.ui.permission.AutoStartListActivity
import com.cylerix.android.phonecleaner.ui.view.NewRecommendListView
import com.cylerix.android.phonecleaner.ui.view.NewRecommendSingleLineView
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.AppWhitelist
import com.cylerix.android.phonecleaner.util.CleanerUtils
import com.cylerix.android.phonecleaner.util.EventTracker
import com.cylerix.android.phonecleaner.util.GsonUtils
import com.cylerix.android.phonecleaner.util.Launchable
import com.cylerix.android.phonecleaner.util.LoadingStateListener
import com.cylerix.android.phonecleaner.util.Openable
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.PermissionHelper as PermissionNavigator
import com.cylerix.android.phonecleaner.util.ResultCallback3
import com.cylerix.android.phonecleaner.util.SystemSettingsHelper
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.ActivityStack
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.coustom.view.recycler.HeaderFooterAdapter
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.RemoteConfigUtils
import com.pelrivik.android.base.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList

/**
 * Besides the BaseActivity hooks, it receives scan progress and results, repair and ignore clicks
 * from SecurityViewHolder rows (registered with adapter.setTwoClickListener(this) in
 * showScanResult), and loading-state events through onShow, onHide and onRefresh.
 */
class SecurityActivity : BaseActivity(), SecurityScanView.ScanCallback,
    SecurityViewHolder.OnRepairIgnoreListener, LoadingStateListener {
    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.let {
                try {
                    ScanDataHolder.clearAll()
                    it.startActivity(Intent(it, SecurityActivity::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Main-looper handler used for the delayed replay of a pending scan and the delayed danger
     * colouring; onStop removes all of its callbacks once the activity is destroyed.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Native ad shown on the safe page; showNativeViewByOk destroys the previous one before
     * creating a new one.
     */
    private var resultAd: Destroyable? = null
    // 0 为初始状态；展示过插屏后置为 1，并随实例状态保存
    private var securityStatus: Int = 0
    /**
     * Latest scan result, set in onScanCallBack and written to ScanDataHolder in
     * onSaveInstanceState and when the interstitial is shown.
     */
    private var threatList: ArrayList<ThreatInfo>? = null
    /**
     * Non-threat items the user has repaired or ignored, at most one entry per type (see
     * removeItem). On restore they are replayed through removeItem so the rebuilt list drops them
     * again.
     */
    private var securityList: ArrayList<Security>? = null
    /**
     * True when initParams finds the activity was opened from outside; loadFullScreenAd then skips
     * the interstitial.
     */
    private var hasInsertAd = false
    private var adapter: SecurityAdapter? = null
    /**
     * Wraps adapter to add the header view; the indices passed to adapter.remove refer to
     * adapter's own data, not to wrapper positions.
     */
    private var wrapperAdapter: HeaderFooterAdapter? = null
    private var overchargeDialog: OverchargeDialog? = null
    override fun getLayoutId(): Int = R.layout.activity_security
    /**
     * Count shown in the ignore hints; written by scanIgnoreCount and, independently, by the
     * IgnoreListCommand fetch in initListener, so whichever finishes last decides the value.
     */
    private var ignoreCount = 0
    /**
     * Guard that stops scanIgnoreCount from starting a second count while one is running.
     */
    private var scanning = false
    /**
     * Set when showScanResult runs; onStop only bumps the daily warnCount when this is true.
     */
    private var scanFinished = false
    /**
     * Set inside the native-ad callback; once true, showPhoneOk returns before the ignore hint and
     * the MotionLayout transition.
     */
    private var skipResultView = false
    /**
     * Resets the toast throttle and the ad guard, and consumes the from-outside flag so it counts
     * only once. It then either restores a finished result or falls through to the first-visit
     * bookkeeping.
     */
    override fun initParams(bundle: Bundle?) {
        ToastUtils.resetThrottle()
        AdShowGuard.resetCount(4)
        hasInsertAd = AppUsageUtil.isFromOutside()
        if (hasInsertAd) {
            AppUsageUtil.markShown()
            if (AppUsageUtil.isCountAsShow()) {
                AdShowGuard.recordShow()
            }
            AppUsageUtil.setFromOutside(false)
        }
        SystemSettingsHelper.get(this)
        initTitleBar()
        statusBarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_background_white
            )
        )
        titleBar?.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.color_background_white
            )
        )
        titleBar?.setSubPageTitle("")
        titleBar?.setPageLeftGone()

        // The restore path runs only when no background scan is waiting in ScanDataHolder, a saved
        // bundle exists and the saved status is nonzero, meaning the interstitial step had already
        // run.
        if (!ScanDataHolder.isScanPending() && bundle != null) {
            securityStatus = bundle.getInt("security_status", 0)
            if (securityStatus != 0) {
                threatList = ArrayList()
                securityList = ArrayList()
                ScanDataHolder.getSecurityList()?.let {
                    securityList?.addAll(it)
                }

                ScanDataHolder.threatList?.let { it ->
                    threatList?.addAll(it)
                }

                // Cleared after both lists are copied, so a later launch does not read this data
                // again.
                ScanDataHolder.clearAll()
                findViewById<SecurityScanView>(R.id.scan_view)?.visibility = View.GONE
                onScanCallBack(threatList)
                // While this loop runs, removeItem finds each security's own type already in
                // securityList, so it adds nothing to the list being iterated.
                securityList?.forEach { security ->
                    removeItem(security)
                }
                // Recounts ignored items and refreshes the hint views; it ends the restore path,
                // which returns before the first-visit flag and the show event below.
                scanIgnoreCount(true)
                return
            }
        }

        // Reached only on a fresh start or a restart with status 0.
        KvStore.getInstance().putBoolean("is_first_to_security", false)
        StatisticsAgent.logEvent("Total_Safety_Scanning_Show", "isExcellent=0")
    }

    /**
     * Runs at most once per instance, because securityStatus goes from 0 to 1 here and is saved
     * with the instance state.
     */
    private fun loadFullScreenAd() {
        if (securityStatus == 1) {
            return
        }
        securityStatus = 1
        // When hasInsertAd is true, showInsertAd is never called. If the interstitial is skipped
        // or showInsertAd returns false, the pending state is reset. Otherwise the show is
        // recorded and threatList is stashed in ScanDataHolder.
        if (hasInsertAd || !InnovaAdUtil.showInsertAd(this, "Virus_List_Insert", false)) {
            InnovaAdUtil.resetPending()
        } else {
            AdShowGuard.recordShow()
            ScanDataHolder.threatList = threatList
        }
    }

    private var alphaAnimator: ObjectAnimator? = null
    /**
     * The loading dialog shows on onShow; onHide and onRefresh both dismiss it and then show
     * different toasts.
     */
    override fun onShow() {
        showLoadingDialog()
    }

    override fun onHide() {
        dismissLoadingDialog()
        ToastUtils.showToastWithIcon(this@SecurityActivity)
    }

    override fun onRefresh() {
        dismissLoadingDialog()
        ToastUtils.showWarningToast(this@SecurityActivity)
    }

    /**
     * Does nothing once the activity is destroyed. It binds the recommendation views, reports the
     * function name at index 2, and hides the divider until showMixNative invokes its trailing
     * lambda. That lambda restores the divider, sets skipResultView, hides the ignore list and
     * fades the ad container from 0 to 1 over 500 ms. The returned ad is tied to the activity
     * lifecycle.
     */
    private fun showNativeViewByOk() {
        if (!isActivityDestroyed) {
            resultAd?.destroy()
            findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.bindData(3, 2, findViewById<NewRecommendListView>(R.id.recommendListView))
            findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.visibility = View.VISIBLE
            findViewById<NewRecommendListView>(R.id.recommendListView)?.visibility = View.VISIBLE
            AdReportUtil.reportKeyValues("Recommend_Show","function",findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.getFunctionName(2))
            findViewById<View>(R.id.recomDivide)?.visibility = View.GONE
            resultAd = InnovaAdUtil.showMixNative(
                findViewById<RelativeLayout>(R.id.layout_ad_result),
                null,
                "Virus_Result_Native",
                true
            ) {
                findViewById<View>(R.id.recomDivide)?.visibility = View.VISIBLE
                skipResultView = true
                findViewById<RelativeLayout>(R.id.rl_ignore_list)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_ad_result)?.alpha = 0f
                findViewById<RelativeLayout>(R.id.layout_ad_result)?.let {
                    // Kept in a field so onStop can cancel the fade.
                    alphaAnimator = ObjectAnimator.ofFloat(it, "alpha", 0f, 1f)
                    alphaAnimator?.duration = 500
                    alphaAnimator?.start()
                }
            }
            resultAd?.let {
                InnovaAdUtil.bindLifecycle(it,lifecycle)
            }
        }
    }

    /**
     * Resets ignoreCount and adds CleanerUtils.getThreatCount() on the IO dispatcher. Back on the
     * main thread it clears scanning and refreshes the hints only when isSetViewData is true;
     * initData passes false because no result views are shown yet during the scan. If launching
     * the coroutine throws, the count is taken on the calling thread and a lifecycle-bound Rx
     * stream emits once on the main thread to clear the flag and refresh the views, unless the
     * activity is destroyed by then.
     */
    private fun scanIgnoreCount(isSetViewData: Boolean) {
        if (scanning) {
            return
        }
        scanning = true
        ignoreCount = 0
        try {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // withContext suspends the coroutine, so the main-thread steps after it see
                    // the updated count.
                    ignoreCount += CleanerUtils.getThreatCount()
                }
                withContext(Dispatchers.IO) {
                    ignoreCount += 0
                }
                scanning = false
                if (isSetViewData) {
                    updateIgnoreView()
                }
            }
        } catch (e: Throwable) {
            ignoreCount = 0
            ignoreCount += CleanerUtils.getThreatCount()
            ignoreCount += 0
            Observable.create<Int> {
                it.onNext(0)
                it.onComplete()
            }
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    if (isActivityDestroyed) {
                        return@subscribe
                    }
                    scanning = false
                    ignoreCount += result
                    if (isSetViewData) {
                        updateIgnoreView()
                    }
                }
        }
    }

    /**
     * 移除列表中第一个指定类型的项
     * @param type Int
     * @return Boolean 列表已无风险项并切换到安全页时为 true
     */
    fun removeItemsOfType(type: Int): Boolean {
        if (AdHelper.isNotEmpty(adapter?.data)) {
            // Only the first row of the given type is removed. For example, with data [10, 7, 11],
            // removeItemsOfType(7) removes index 1. It returns false when nothing matched, even if
            // the list already holds no counted rows.
            var index = -1
            for (entry in adapter?.data?.withIndex()!!) {
                val security = entry.value
                if (security != null && type == security.type) {
                    index = entry.index
                    break
                }
            }

            if (-1 != index) {
                if (adapter != null && !adapter!!.isEmpty()) {
                    adapter?.remove(index)
                }

                // Refreshes tv_count before the emptiness check, which may replace the whole list
                // with the safe page.
                updateCountText()
                if (removeSafeItems()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Returns true and switches to the safe page only when no row passes isNotSpecialSecurity; the
     * remaining rows, which all fail that test, are removed first. showPhoneOk(0) reports
     * isExcellent=0, unlike the clean-scan path, which passes 1.
     */
    private fun removeSafeItems(): Boolean {
        var isEmpty = true
        for (item in adapter?.data?.withIndex()!!) {
            if (NotificationUtils.isNotSpecialSecurity(item.value)) {
                isEmpty = false
                break
            }
        }

        if (isEmpty) {
            if (adapter != null && !adapter!!.isEmpty()) {
                adapter?.data?.let {
                    adapter?.removeAll(it)
                }
            }

            showPhoneOk(0)
            return true
        }

        return false
    }

    /**
     * Counts rows that pass isNotSpecialSecurity, the same test removeSafeItems uses. It returns 0
     * when there is no adapter or the data is empty. This value drives tv_count and the back-press
     * dialog.
     */
    private fun countIgnored(): Int {
        var count = 0
        adapter?.let {
            val data = it.data
            if (data != null && AdHelper.isNotEmpty(data)) {
                data.forEach { item ->
                    if (NotificationUtils.isNotSpecialSecurity(item)) {
                        count++
                    }
                }
            }
        }

        return count
    }

    private fun updateCountText() {
        findViewById<TextView>(R.id.tv_count)?.text = countIgnored().toString()
    }

    /**
     * Chooses the hint views by page: the safe-page pair when sc_security_ok is visible, otherwise
     * tv_ignore_list1 on the risk page. With a positive count the text is always updated, but the
     * show event is logged and the view revealed only when it was GONE. For example, two calls
     * with ignoreCount 3 log once and update the text twice. A zero count hides the view.
     */
    private fun updateIgnoreView() {
        if (findViewById<NestedScrollView>(R.id.sc_security_ok) != null && (findViewById<NestedScrollView>(
                R.id.sc_security_ok
            )?.visibility == View.VISIBLE)
        ) {
            if (ignoreCount > 0) {
                findViewById<TextView>(R.id.tv_ignore_content)?.text =
                    getString(R.string.RiskyApp_Ignored_Message, ignoreCount.toString())
                if (findViewById<RelativeLayout>(R.id.rl_ignore_list)?.visibility != View.GONE) {
                    return
                }

                StatisticsAgent.logEvent("Safety_Ignored_Show")
                findViewById<RelativeLayout>(R.id.rl_ignore_list)?.visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_ignore_list)?.visibility = View.GONE
            }
        } else if (ignoreCount > 0) {
            findViewById<TextView>(R.id.tv_ignore_list1)?.text =
                getString(R.string.RiskyApp_Ignored_Message, ignoreCount.toString())
            if (findViewById<TextView>(R.id.tv_ignore_list1)?.visibility != View.GONE) {
                return
            }

            StatisticsAgent.logEvent("Safety_IgnoreDanger_Show")
            findViewById<TextView>(R.id.tv_ignore_list1)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_ignore_list1)?.visibility = View.GONE
        }
    }

    /**
     * Queues the interstitial attempt through runOnResume and finishes right away.
     */
    override fun onTitleRightClick() {
        this.runOnResume {
            loadFullScreenAd()
        }

        finish()
    }

    override fun finish() {
        // If MainActivity is not in the stack and this activity is running, MainActivity is
        // started before super.finish(), so closing the screen lands on the home screen.
        if (!ActivityStack.getInstance().hasActivity(MainActivity::class.java.name)) {
            if (ActivityStack.getInstance().isActivityRunning(
                    SecurityActivity::class.java.name
                )
            ) {
                startActivityByClass(MainActivity::class.java)
            }
        }

        super.finish()
    }

    /**
     * Applies the scan's progress colour to both the title bar and the status bar.
     */
    override fun onScanProgress(color: Int) {
        titleBar?.setBackgroundColorResource(color)
        statusBarView?.setBackgroundColor(color)
    }

    /**
     * Has three cases: return when the result was already shown (initParams restored it), replay a
     * pending background scan, or start a new scan.
     */
    override fun initData() {
        // 已经展示过结果
        if (securityStatus != 0) {
            return
        }
        // 已有暂存的扫描结果
        if (ScanDataHolder.isScanPending()) {
            // The stored threats are replayed after 1 s through the field handler, and the holder
            // is cleared only after the replay.
            findViewById<SecurityScanView>(R.id.scan_view)?.visibility = View.VISIBLE
            handler.postDelayed({
                onScanCallBack(ScanDataHolder.threatList)
                ScanDataHolder.clearAll()
            }, 1000L)
            return
        }
        // The back dialog's positive button later copies this stored value into
        // current_home_ball_execution_status.
        KvStore.getInstance()
            .putInt(
                "last_home_ball_execution_status",
                3
            )
        // The network dialog appears only when there is no network and remote ad control is
        // enabled. Only its second callback starts the scan; the first does nothing here.
        val shouldDelay =
            !AdReportUtil.isNetworkAvailable() && RemoteConfigUtils.isAdControlEnabled()
        if (shouldDelay) {
            val retryDelayHint = getString(R.string.NoNetwork_Content2)
            showScanNetworkDialog("Virus", retryDelayHint, {}, {
                // Starting a scan also counts ignored items without touching views and stores the
                // scan timestamp.
                findViewById<SecurityScanView>(R.id.scan_view)?.startScan(this@SecurityActivity)
                scanIgnoreCount(false)
                val timestamp = System.currentTimeMillis()
                KvStore.getInstance().putLong(
                    "timestamp_Security_Scan_Notification",
                    timestamp
                )
            })
        } else {
            findViewById<SecurityScanView>(R.id.scan_view)?.startScan(this@SecurityActivity)
            scanIgnoreCount(false)
            val timestamp = System.currentTimeMillis()
            KvStore.getInstance().putLong(
                "timestamp_Security_Scan_Notification",
                timestamp
            )
        }
    }

    override fun initListener() {
        // Fetches IgnoreListCommand asynchronously. On success its count replaces ignoreCount and
        // the hints are refreshed; a null response leaves both unchanged.
        PermissionHelper2.fetchWithCallback(this, IgnoreListCommand::class.java,
            object : ResultCallback3<Any> {
                override fun onSuccess(response: Any?) {
                    val ignoreList =
                        response as IgnoreListCommand?

                    ignoreList?.let {
                        ignoreCount = it.count
                        updateIgnoreView()
                    }
                }

                override fun onError(failure: Throwable?) {

                }
            })

        findViewById<SecurityScanView>(R.id.scan_view)?.setOnClickListener {
            System.currentTimeMillis()
        }
    }

    fun initOther() {
    }

    /**
     * Set by onRepair just before an uninstall, and read when request 1002 returns.
     */
    private var pendingSecurity: Security? = null
    /**
     * Request 1001 returns from SecurityIgnoreListActivity, and only RESULT_OK triggers a recount
     * with a view refresh. Request 1002 returns from the uninstall started in onRepair. Its result
     * code is ignored: the row is removed only if the package is no longer installed, so a
     * cancelled uninstall keeps the row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (Activity.RESULT_OK == resultCode) {
                    scanIgnoreCount(true)
                }
            }
            1002 -> {
                pendingSecurity?.also {
                    val threatInfo = it.threatInfo
                    if (!AppUtils.isAppInstalled(this, threatInfo?.packageName)) {
                        removeItem(pendingSecurity)
                    }
                }
            }
        }
    }

    private var backPressCount = 0
    /**
     * While the scan view is visible, presses 1 and 2 show a throttled hint, press 3 releases the
     * scan view, and press 4 and later show the hint again; none of these finishes the activity.
     * On the risk list a leave dialog appears. Otherwise, without MainActivity in the stack, home
     * is started and the default back runs 300 ms later.
     */
    override fun onBackPressed() {
        if (null != findViewById<SecurityScanView>(R.id.scan_view) && (findViewById<SecurityScanView>(
                R.id.scan_view
            )?.visibility == View.VISIBLE)
        ) {
            if (!isFinishing) {
                backPressCount++
                if (backPressCount == 3) {
                    findViewById<SecurityScanView>(R.id.scan_view).release()
                } else {
                    ToastUtils.showToastThrottled(R.string.App_Back_Exit_Hint)
                }
            }
        } else if (null != findViewById<NestedScrollView>(R.id.sc_security_ok)
            && findViewById<NestedScrollView>(
                R.id.sc_security_ok
            )?.visibility == View.GONE
        ) {
            val ignored = countIgnored()
            val message: SpannableString
            val positiveResId: Int
            // With counted rows left, the count is highlighted inside the message and the confirm
            // button reads as a handle action. Otherwise a plain message with a back-home label is
            // used. In both cases the positive button leaves the screen.
            if (ignored > 0) {
                message = NotificationUtils.highlightText(
                    ignored.toString(),
                    getString(R.string.Safety_Scanresult_Quit_Content2, ignored.toString())
                )
                positiveResId = R.string.Safety_Scanresult_Handle
            } else {
                message = SpannableString(getString(R.string.App_ToolKit_Tips_Saving_Powered_Info))
                positiveResId = R.string.App_Back_Home_Bt
            }

            commonDialog = CommonDialog()
            commonDialog?.also {
                it.setContent(message)
                it.setConfirmResId(positiveResId)
                it.setCancelResId(R.string.App_ToolKit_Tips_Out)
                it.setClickListener(object : CommonDialog.CommonDialogClickListener {
                    // Restores the previously saved home-ball status, queues the interstitial
                    // attempt, and finishes.
                    override fun onPositive(buttonResId: Int?) {
                        // 保存上次首页球状态
                        KvStore.getInstance().putInt(
                            "current_home_ball_execution_status",
                            KvStore.getInstance().getInt("last_home_ball_execution_status", 0)
                        )
                        runOnResume {
                            loadFullScreenAd()
                        }
                        finish()
                        StatisticsAgent.logEvent("Safety_Scanresult_QuikDialoge_Out")
                    }

                    override fun onNegative(buttonResId: Int?) {
                        StatisticsAgent.logEvent("Safety_Scanresult_QuikDialoge_Continue")
                    }
                })
            }
            commonDialog?.show(supportFragmentManager, className)
            StatisticsAgent.logEvent("Safety_Scanresult_QuikDialoge_Show")
        } else if (!ActivityStack.getInstance().hasActivity(MainActivity::class.java.name)) {
            // 返回首页
            startActivityByClass(MainActivity::class.java)
            // The 300 ms delay lets MainActivity start first; the destroyed check skips the back
            // action if the activity is gone by then.
            AppContext.postDelayed({
                if (!isActivityDestroyed) {
                    superOnBackPressed()
                }
            }, 300)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Calls the base implementation directly, so the delayed call does not re-enter the branching
     * in this class's onBackPressed.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }


    /**
     * Created once on first use and reused; onStop dismisses it through AppHelpers.dismissDialogs.
     */
    private var kmsTipDialog: CommonTipDialog? = null
    /**
     * Logs the click, ignores it after destruction, and shows the single tip-dialog instance with
     * the support text.
     */
    fun onKavToast(view: View) {
        StatisticsAgent.logEvent("Safety_Result_KMS_Tip_Click")
        if (isActivityDestroyed) {
            return
        }

        if (kmsTipDialog == null) {
            kmsTipDialog = CommonTipDialog()
        }

        kmsTipDialog?.also {
            it.setContent(getString(R.string.virus_support_tip_txt))
        }

        kmsTipDialog?.also {
            it.show(supportFragmentManager, "")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // Cancels the jobs held by ScreenOnReceiver each time the activity receives a new intent.
        super.onNewIntent(intent)
        ScreenOnReceiver.cancelJobs()
    }

    /**
     * Re-checks conditions that may have changed while the user was in settings or another screen.
     * After 500 ms, an empty clipboard removes type 1. An ADB setting of 0, or a missing one
     * (default 0), removes type 3. No user app from a non-whitelisted installer removes type 8.
     * Finally it gives the pending permission listeners from onRepair a chance to fire.
     */
    override fun onResume() {
        super.onResume()
        // 剪贴板已无内容时移除剪贴板项
        AppContext.postDelayed({
            try {
                if (!isFinishing) {
                    if (SystemSettingsHelper.get(this)?.getClipItems().isNullOrEmpty()) {
                        removeItemsOfType(1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 500L)
        if (Settings.Secure.getInt(
                Utils.getApp().contentResolver,
                Settings.Global.ADB_ENABLED,
                0
            ) <= 0
        ) {
            removeItemsOfType(3)
        }
        // For example, if the stored whitelist holds sources A and B and the apps come from A, C
        // and C, unsafeNumber is 2 and the type-8 row stays. If getUserAppInfos returns null, the
        // count stays 0 and the row is removed.
        var unsafeNumber = 0
        AppInstallReceiver.getUserAppInfos()?.also {
            (KvStore.getInstance()
                .getObject("Installer_White_List") as InstallerWhiteListModel?)
                ?.also { installerWhiteListModel ->
                    it.forEach { app ->
                        if (!installerWhiteListModel.data.contains(app.from)) {
                            unsafeNumber++
                        }
                    }
                }
                ?: it.forEach { app ->
                    if (!AppWhitelist.getDefaultList().contains(app.from)) {
                        unsafeNumber++
                    }
                }
        }
        if (unsafeNumber <= 0) {
            removeItemsOfType(8)
        }
        findViewById<NewRecommendSingleLineView>(R.id.recommendSlView)?.checkPermissionCallbacks()
        allowNoticeListener?.open()
        notificationListener?.open()
    }

    /**
     * The lists go to ScanDataHolder instead of the bundle, and only the status int goes into
     * outState; initParams reads both back when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        ScanDataHolder.threatList = threatList
        ScanDataHolder.setSecurityList(securityList)
        outState.putInt("security_status", securityStatus)
        super.onSaveInstanceState(outState)
    }

    fun onStartListActivity(v: View) {
        // Logs the same event name family as tv_ignore_list1 on the risk page; both entry points
        // open the ignore list with request 1001.
        StatisticsAgent.logEvent("Safety_IgnoreDanger_Click")
        startActivityForResult(
            Intent(this, SecurityIgnoreListActivity::class.java),
            1001
        )
    }

    fun onStartListActivity1(v: View) {
        // Same target as onStartListActivity, logged under the Safety_Ignored family used for
        // rl_ignore_list on the safe page.
        StatisticsAgent.logEvent("Safety_Ignored_View_Click")
        startActivityForResult(
            Intent(this, SecurityIgnoreListActivity::class.java),
            1001
        )
    }

    /**
     * Cleanup runs only when BaseActivity already reports the activity as destroyed at stop time.
     * Everything sits in one try block, so a failure skips the rest.
     */
    override fun onStop() {
        super.onStop()
        if (isActivityDestroyed) {
            try {
                adapter?.runAllListers()
                alphaAnimator?.let {
                    it.cancelObjectAnimator()
                }
                findViewById<SecurityScanView>(R.id.scan_view)?.release()
                AppHelpers.dismissDialogs(this, kmsTipDialog)
                if (scanFinished) {
                    countIgnored()
                    // 记录当天的扫描次数
                    var reportData =
                        GsonUtils.fromJson(
                            UseReportData::class.java,
                            KvStore.getInstance()
                                .getString("use_report_content", "")
                        )
                            ?: UseReportData()
                    // For example, a record from yesterday with warnCount 5 is replaced by a fresh
                    // record stamped now and saved; it is then incremented to 1 and saved again.
                    if (!TimeUtils.isSameDay(reportData.lastResetTime)) {
                        reportData = UseReportData()
                        reportData.lastResetTime = System.currentTimeMillis()
                        val content = GsonUtils.toJson(reportData)
                        KvStore.getInstance().putString("use_report_content", content)
                    }
                    reportData.warnCount++
                    val content = GsonUtils.toJson(reportData)
                    KvStore.getInstance().putString("use_report_content", content)
                }
                try {
                    handler.removeCallbacksAndMessages(null)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onFinish() {
        // Opens a fixed external link through AppActionUtils.openUrl.
        AppActionUtils.openUrl(this, "https://go.onelink.me/app/ONELINK_ID")
    }

    /**
     * Records today's usage with the threat count, 0 for null. When the app is in the background
     * and first push is enabled, the threats are stashed with the pending flag, which initParams
     * and initData check, a scan notification is posted, and the display is delayed by 2 s after
     * resume.
     */
    override fun onScanCallBack(threats: ArrayList<ThreatInfo>?) {
        TodayUseFunctionUtils.recordUse(
            threats?.size?.toLong() ?: 0L,
            TodayUseFunctionUtils.UseFunction.Safe,
            false
        )
        threatList = threats
        var needDelay = false
        if (!BaseApplication.isForeground
            && NotificationUtils.isFirstPushEnabled()
        ) {
            var amount = 0
            ScanDataHolder.threatList = threats
            ScanDataHolder.setScanPending(true)
            // For example, 3 threats send "3"; an empty or null list sends null.
            threats?.also { amount += it.size }
            if (amount > 0) {
                NotificationShowManager.getInstance().reportScanned(
                    AppContext.getInstance().getContext(), 11, amount.toString()
                )
            } else {
                NotificationShowManager.getInstance().reportScanned(
                    AppContext.getInstance().getContext(), 11, null
                )
            }
            needDelay = true
        }
        this.runOnResume {
            if (needDelay) {
                Handler(Looper.getMainLooper()).postDelayed({ showScanResult(threatList) }, 2000L)
            } else {
                showScanResult(threatList)
            }
        }
    }

    /**
     * Updates the open counters from the day difference since the last open. First ever open: the
     * default time is now, so the difference is 0, giving today 1 and total 1. Yesterday with
     * today 4 and total 10 becomes today 1 and total 11. A gap of two or more days resets both to
     * 1. A negative difference changes neither.
     */
    fun showScanResult(threats: ArrayList<ThreatInfo>?) {
        // 记录打开主功能的访问时间
        val lastOpenTime = KvStore.getInstance().getLong(
            "open_time_security", System.currentTimeMillis()
        )
        KvStore.getInstance().putLong("open_time_security", System.currentTimeMillis())

        // 日打开次数与总打开次数
        val daysSinceLastOpen = AdHelper.daysBetween(
            lastOpenTime,
            System.currentTimeMillis()
        ).toInt()
        if (daysSinceLastOpen == 0) { // 今天已经打开过
            val todayCount = KvStore.getInstance().getInt("open_count_security_today", 0)
            KvStore.getInstance().putInt("open_count_security_today", todayCount + 1)
            if (KvStore.getInstance().getInt("open_count_security", 0) == 0) {
                KvStore.getInstance().putInt("open_count_security", 1)
            }
        } else if (daysSinceLastOpen == 1) { // 上次打开是昨天
            KvStore.getInstance().putInt("open_count_security_today", 1)

            val totalCount =
                KvStore.getInstance().getInt("open_count_security", 0)
            KvStore.getInstance().putInt("open_count_security", totalCount + 1)
        } else if (daysSinceLastOpen > 1) {
            KvStore.getInstance().putInt("open_count_security_today", 1)

            KvStore.getInstance().putInt("open_count_security", 1)
        }

        findViewById<SecurityScanView>(R.id.scan_view)?.visibility = View.GONE
        scanFinished = true

        EventTracker.incrementAndLogCount("total_safescan_times", "Total_SafeScan_Times")

        // An empty or null list goes straight to the safe page with isExcellent=1.
        if (AdHelper.isEmpty(threats)) { // 安全，直接显示安全页面
            showPhoneOk(1)
        } else { // 存在风险，显示风险列表
            StatisticsAgent.logEvent("Total_Safety_ScanningResult_Show", "isExcellent=0")

            findViewById<NestedScrollView>(R.id.sc_security_ok)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.sc_security_no)?.visibility = View.VISIBLE

            // 忽略列表
            updateIgnoreView()
            // 标题栏改为风险配色
            handler.postDelayed({
                if (isActivityDestroyed) {
                    return@postDelayed
                }
                runOnUiThread {
                    if (isActivityDestroyed) {
                        return@runOnUiThread
                    }
                    statusBarView?.setBackgroundColor(
                        ContextCompat.getColor(this, R.color.color_security_danger)
                    )
                    titleBar?.setBackgroundColorResource(
                        ContextCompat.getColor(this, R.color.color_security_danger)
                    )
                }
            }, 400L)

            // A new SecurityAdapter and header wrapper are built on every call. Rows then go to
            // adapter, which is the instance removeItemsOfType and removeThreatItem index into.
            val layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
            adapter = SecurityAdapter()
            wrapperAdapter = HeaderFooterAdapter(adapter)
            val headView = LayoutInflater.from(this).inflate(
                R.layout.head_view_security_scan_list,
                findViewById<RecyclerView>(R.id.recyclerview),
                false
            )
            wrapperAdapter?.addHeaderView(headView)
            findViewById<RecyclerView>(R.id.recyclerview).adapter = wrapperAdapter

            adapter?.setTwoClickListener(this)
            titleBar?.setSubPageTitle(R.string.App_Safe_Cyberbrain_Title)
            titleBar?.setPageLeftVisible()
            titleBar?.setRightCustomLayout(R.layout.security_item_titlebar_view)

            // Application threats become type 10 and other threats type 11. One type-7 row is
            // inserted before the second threat, so [A, B, C] becomes [A, 7, B, C]. A single
            // threat [A] skips the insertion in the loop and gets 7 appended below, giving [A, 7].
            var loaded = false
            if (AdHelper.isNotEmpty(threats) && threats != null) {
                threats.forEachIndexed { index, item ->
                    if (index == 1 && !loaded) {
                        adapter?.add(Security().also { it.type = 7 })
                        loaded = true
                    }
                    adapter?.add(Security().also {
                        it.type =
                            if (item.isApplication) 10 else 11
                        it.threatInfo = item
                    })
                }
            }
            if (!adapter?.data.isNullOrEmpty() && !loaded) {
                adapter?.add(Security().also { it.type = 7 })
            }

            updateCountText()
            countIgnored()
        }
    }

    /**
     * The from value is reported as isExcellent. It first tries the interstitial, hides the scan
     * and risk views, queues the native ad for resume, greys the bars and shows the safe scroll
     * view.
     */
    private fun showPhoneOk(from: Int) {
        // 展示插屏广告
        loadFullScreenAd()
        initResultPage()
        runOnResume {
            showNativeViewByOk()
        }
        statusBarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_background_grey
            )
        )
        titleBar?.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.color_background_grey
            )
        )
        // Must become visible before updateIgnoreView, which picks the safe-page hint views by
        // checking this visibility.
        findViewById<NestedScrollView>(R.id.sc_security_ok)?.visibility = View.VISIBLE
        StatisticsAgent.logEvent("Total_Safety_CleaningResult_Show", "isExcellent=$from")
        titleBar?.setSubPageTitle(R.string.App_Safe_Cyberbrain_Title)
        titleBar?.setPageLeftVisible()
        titleBar?.setRightCustomLayoutVisible(false)

        if (skipResultView) {
            return
        }
        // 忽略提示
        updateIgnoreView()

        findViewById<MotionLayout>(R.id.vgResult)?.setTransition(R.id.vgProgressEndT)
        findViewById<MotionLayout>(R.id.vgResult)?.transitionToEnd()

        // Logs the auto-check event whenever sp_activity_security_ok reads false.
        val isFirst =
            !KvStore.getInstance().getBoolean("sp_activity_security_ok", false)
        if (isFirst) {
            // 安全页面自动安全检查上报
            StatisticsAgent.logEvent("SecurityResult_AutoSecurityCheck_Show")
        }
    }

    /** The result page replaces the scan and the risk list. */
    private fun initResultPage() {
        findViewById<SecurityScanView>(R.id.scan_view)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.sc_security_no)?.visibility = View.GONE
    }

    private var commonDialog: CommonDialog? = null
    /**
     * Set by onRepair for types 12 and 13 and invoked from onResume; each clears itself once its
     * permission is granted.
     */
    private var allowNoticeListener: Launchable? = null
    private var notificationListener: Openable? = null
    /**
     * Creates securityList on demand so removeItem can record the item. Each handled non-threat
     * type stores the current time under its own key, removes the row and recounts ignored items
     * with a view refresh. Types 10 and 11 hand the threat to ThreatScanner.ignoreThreat instead.
     * Type 7, other types and null do nothing.
     */
    override fun onIgnore(security: Security?) {
        if (securityList == null) {
            securityList = ArrayList()
        }

        when (security?.type) {
            1 -> { // 粘贴板检测
                KvStore.getInstance()
                    .putLong("clipboard_ignore_time", System.currentTimeMillis())
                removeItem(security)
                scanIgnoreCount(true)
            }
            3 -> { // usb调试
                StatisticsAgent.logEvent("Safety_USB_Ignore_Click")
                KvStore.getInstance()
                    .putLong("adb_ignore_time", System.currentTimeMillis())
                removeItem(security)
                scanIgnoreCount(true)
            }
            2 -> { // root检测
                StatisticsAgent.logEvent("Safety_Root_Ignore_Click")
                KvStore.getInstance()
                    .putLong("root_ignore_time", System.currentTimeMillis())
                removeItem(security)
                scanIgnoreCount(true)
            }
            4 -> {
                StatisticsAgent.logEvent("Safety_Protect_Ignore_Click")
                // wifi不安全忽略
                KvStore.getInstance().putLong(
                    "wifi_safe_ignore_time", System.currentTimeMillis()
                )
                removeItem(security)
                scanIgnoreCount(true)
            }
            5 -> {
                StatisticsAgent.logEvent("Safety_WiFi_Ignore_Click")
                // wifi密码忽略
                KvStore.getInstance()
                    .putLong("wifi_pwd_ignore_time", System.currentTimeMillis())
                removeItem(security)
                scanIgnoreCount(true)
            }
            6 -> { // 本地异常电量检测
                StatisticsAgent.logEvent("Safety_Battry_Ignore_Click")
                KvStore.getInstance()
                    .putLong("battery_ignore_time", System.currentTimeMillis())
                removeItem(security)
                scanIgnoreCount(true)
            }
            8 -> { // 默认安装器检测
                StatisticsAgent.logEvent("Safety_Appfrom_Ignore_Click")
                KvStore.getInstance()
                    .putLong("app_ignore_time", System.currentTimeMillis())
                removeItem(security)
                scanIgnoreCount(true)
            }
            9 -> { // 恶意竞品检测
                StatisticsAgent.logEvent("Safety_APPDanger_Ignore_Click")
                KvStore.getInstance().putLong(
                    "competition_ignore_time", System.currentTimeMillis()
                )
                removeItem(security)
                scanIgnoreCount(true)
            }
            10 -> {
                StatisticsAgent.logEvent("Safety_Result_Virus_Ignore", "app")
                // virus忽略事件
                ThreatScanner.ignoreThreat(security?.threatInfo)
                removeItem(security)
                scanIgnoreCount(true)
            }
            11 -> {
                StatisticsAgent.logEvent("Safety_Result_Virus_Ignore", "files")
                // virus忽略事件
                ThreatScanner.ignoreThreat(security?.threatInfo)
                removeItem(security)
                scanIgnoreCount(true)
            }
        }
    }

    /**
     * Only type 1 and a successful type 11 remove the row immediately. Types 3 and 8 rely on the
     * checks in onResume, type 10 on request 1002 in onActivityResult, and types 12 and 13 on the
     * listeners called from onResume. Types 9, 0 and 6 only open a screen or dialog.
     */
    override fun onRepair(security: Security?) {
        when (security?.type) {
            1 -> { // 粘贴板检测
                StatisticsAgent.logEvent("Safety_Clipbroad_Clean_Click")
                SystemSettingsHelper.get(this@SecurityActivity)?.clear()
                removeItem(security)
            }
            3 -> { // usb调试
                StatisticsAgent.logEvent("Safety_USB_Restore_Click")
                PermissionsHelper.openDevelopmentSettings(this@SecurityActivity)
            }
            8 -> { // 默认安装器检测
                StatisticsAgent.logEvent("Safety_Appfrom_Restore_Click")
                startActivity(Intent(this, SecurityRiskListActivity::class.java))
            }
            9 -> { // 恶意竞品检测
                StatisticsAgent.logEvent("Safety_APPDanger_repair_Click")
                startActivity(Intent(this@SecurityActivity, AutoStartListActivity::class.java))
            }
            0 -> { // 获取自启动权限
                StatisticsAgent.logEvent("Safety_Auto_Restore_Click")
                StatisticsAgent.logEvent(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Auto_Open;Permissionlocation=Security_Recommend"
                )
                PermissionNavigator.showAutoStartCheckDialog(
                    this,
                    AutoOpenCallback(this)
                )
            }
            6 -> {
                StatisticsAgent.logEvent("Safety_Overcharge_repair_Click")
                if (overchargeDialog == null) {
                    overchargeDialog = OverchargeDialog()
                }
                if (!isFinishing) {
                    overchargeDialog?.show(supportFragmentManager, "")
                }
            }
            10 -> {
                // Skipped silently when there is no threat info or no package name;
                // pendingSecurity is set before the uninstall starts so the result can be matched.
                security?.threatInfo?.also { threat ->
                    threat.packageName?.also {
                        StatisticsAgent.logEvent("Safety_Result_Virus_Remove", "app")
                        pendingSecurity = security
                        AppUtils.uninstallApp(this, it, 1002)
                    }
                }
            }
            11 -> {
                security?.threatInfo?.also { threat ->
                    StatisticsAgent.logEvent("Safety_Result_Virus_Remove", "files")
                    // The item is removed, with the success toast, only when deleteThreatFile
                    // returns true.
                    val isSuccess: Boolean = ThreatScanner.deleteThreatFile(threat)
                    if (isSuccess) {
                        ToastUtils.showToastResource(R.string.ToolKit_File_Delete_Success)
                        removeItem(security)
                    } else {
                        ToastUtils.showToastResource(R.string.ToolKit_File_Delete_Fail)
                    }
                }

            }
            12 -> { // 通知提醒权限
                StatisticsAgent.logEvent(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Permission_AllowNotice;Permissionlocation=Security_Recommend"
                )
                // The listener is stored before the guide opens. On each onResume it checks the
                // notification setting, and once it is enabled it logs, clears itself and removes
                // the type-12 row.
                allowNoticeListener = Launchable {
                    if (PermissionsHelper.areNotificationsEnabled(
                            this@SecurityActivity
                        )
                    ) {
                        StatisticsAgent.logEvent(
                            "NesscessaryPermission_Requied_Enabled",
                            "Permissionname=Permission_AllowNotice;Permissionlocation=Security_Recommend"
                        )
                        allowNoticeListener = null
                        removeItemsOfType(12)
                    }
                }
                PermissionHelper2.showNotificationPermissionGuide(
                    false,
                    this@SecurityActivity
                )
            }
            13 -> { // 通知使用权
                StatisticsAgent.logEvent(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Permission_Notice;Permissionlocation=Security_Recommend"
                )
                // Same pattern as type 12, but it checks the notification-listener permission and
                // removes the type-13 row.
                notificationListener = Openable {
                    if (PermissionsHelper.checkPermission(
                            this@SecurityActivity,
                            Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE
                        )
                    ) {
                        StatisticsAgent.logEvent(
                            "NesscessaryPermission_Requied_Enabled",
                            "Permissionname=Permission_Notice;Permissionlocation=Security_Recommend"
                        )
                        notificationListener = null
                        removeItemsOfType(13)
                    }
                }
                PermissionHelper2.openUsageGuide(this@SecurityActivity)
            }
        }
    }

    /**
     * Null is ignored. Threat rows (types 10 and 11) are matched by identity in removeThreatItem
     * and are not recorded in securityList. Other types are recorded once per type, so ignoring
     * type 3 twice keeps a single entry, and then the first row of that type is removed.
     */
    private fun removeItem(security: Security?) {
        if (security == null) {
            return
        }

        if (10 == security.type || 11 == security.type) {
            if (AdHelper.isNotEmpty(adapter?.data)) {
                removeThreatItem(security = security)
            }
        } else {
            var find = false
            securityList?.forEach {
                if (it.type == security.type) {
                    find = true
                }
            }

            if (!find) {
                securityList?.add(security)
            }

            removeItemsOfType(security.type)
        }
    }

    /**
     * Finds the first row of the same type whose package name (type 10) or full file path (type
     * 11) equals the given threat's. For example, of two type-11 rows with different paths, only
     * the one with the matching path goes. It then refreshes tv_count and may switch to the safe
     * page through removeSafeItems.
     */
    private fun removeThreatItem(security: Security) {
        if (AdHelper.isNotEmpty(adapter?.data)) {
            val index: Int = adapter?.data?.withIndex()!!
                .find {
                    if (security.type != it.value?.type) {
                        return@find false
                    }
                    when {
                        10 == security.type -> {
                            return@find security.threatInfo?.packageName == it.value?.threatInfo?.packageName
                        }
                        11 == security.type -> {
                            return@find security.threatInfo?.fileFullPath == it.value?.threatInfo?.fileFullPath
                        }
                        else -> {
                            return@find false
                        }
                    }
                }
                ?.index
                ?: -1

            if (-1 != index) {
                if (adapter != null && !adapter!!.isEmpty()) {
                    adapter?.remove(index)
                }

                updateCountText()
                removeSafeItems()
            }
        }
    }

}
