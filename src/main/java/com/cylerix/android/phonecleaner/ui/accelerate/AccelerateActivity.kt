/*
 * Scans the installed packages for apps that are neither system apps nor already stopped, lists
 * them, and counts how many the user force-stops from each app's system settings page. initParams
 * prepares the views and adapter. initData runs a flow on a background dispatcher that walks the
 * packages, paces its progress to roughly 3 s and emits one list to ScanResultCollector, which
 * fills the list. Tapping a row stores it in pendingApp and opens its settings page; onResume then
 * checks that package and updates killedCount and totalCount, switching to the finish state when
 * they are equal. The finish animation ends in an interstitial ad and the detail screen, reached
 * either directly or through onResume after the ad.
 */
package com.cylerix.android.phonecleaner.ui.accelerate

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.dialog.ConfirmTextDialog
import com.cylerix.android.phonecleaner.util.AppInfoAccelerate
import com.cylerix.android.phonecleaner.util.AppInfoDataIntent
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.coustom.view.PTitleBarView
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import java.io.BufferedReader
import java.io.FileReader
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccelerateActivity : BaseActivity() {

    /**
     * Filled by ScanResultCollector from the scan; rows are marked with isBlackList once found
     * stopped, and the OK button sends the unmarked ones onward.
     */
    private val appList = mutableListOf<AppInfoAccelerate>()
    private var appAdapter: AppListAdapter? = null

    override fun getLayoutId2(): Int = R.layout.activity_accelerate
    override fun setupWindow() {}

    /**
     * True from initParams until the scan result is collected; onBackPressed uses it to pick which
     * confirm dialog to show.
     */
    var scanning = false
    /**
     * Kept so the collector can dismiss the leave-during-scan dialog if the scan finishes while
     * that dialog is open.
     */
    private var quickDialog: ConfirmTextDialog? = null
    /**
     * Set by showFinishState; it silences the back-press dialogs and, together with adShown, makes
     * onResume go straight to the detail screen.
     */
    var cleanFinished = false
    /**
     * Result of the latest showInterstitialAd call; true means an ad was shown, so navigation
     * waits for the return to onResume.
     */
    private var adShown = false

    /**
     * Hides the scan, list and count views, puts killedCount into the finish text and plays the
     * check animation once.
     */
    private fun showFinishState() {
        cleanFinished = true
        titleBar?.setPageLeftGone()
        titleBar?.setPageTitle("")

        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.color_main))

        findViewById<ConstraintLayout>(R.id.cl_anim)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_result)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_clean_title)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_num)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_finish)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_finish_desc)?.text =
            this.getString(R.string.dt1, killedCount.toString())

        findViewById<LottieAnimationView>(R.id.hookview)?.repeatCount = 0
        findViewById<LottieAnimationView>(R.id.hookview)?.playAnimation()
        findViewById<LottieAnimationView>(R.id.hookview)?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // Guards against the animation ending after the activity is already gone.
                if (isActivityDestroyed()) return
                // If an ad is shown, the detail screen is opened later by onResume, which sees
                // adShown and cleanFinished both true; otherwise it opens here at once.
                runOnResume {
                    showInterstitialAd("Booster_Result_Insert")
                    if (!adShown) {
                        openDetailActivity()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
    }

    /**
     * Set in onDestroy and checked on each loop step of the scan, so the loop also stops between
     * its suspension points.
     */
    private var stopped = false
    /**
     * Main-dispatcher scope that owns the scan coroutine; it is cancelled in onDestroy.
     */
    private val scanScope = MainScope()

    override fun onDestroy() {
        stopped = true
        scanScope.cancel()
        super.onDestroy()
    }

    override fun initData() {
        val time = System.currentTimeMillis()
        KvStore.getInstance().putLong("accelerate_time", time)
        StatisticsAgent.onEvent("SUM_PhoneBoost_Scan")
        scanScope.launch {
            // uses flow
            val collector = ScanResultCollector(this@AccelerateActivity)
            // The builder runs on Dispatchers.Default through flowOn, while collect runs on the
            // scope's main dispatcher, so the collector may touch views.
            flow<List<AppInfoAccelerate>> {
                var list = mutableListOf<AppInfoAccelerate>()
                var packages = packageManager.getInstalledPackages(0)
                // 时间统一
                val stepMillis: Long = (3000 / packages.size).toLong()
                // Example: 200 packages give 3000 / 200 = 15 ms per step; with more than 3000
                // packages the integer division yields 0 and no step is padded.
                packages.forEachIndexed { index, it ->
                    if (stopped) {
                        // Returning from the flow builder ends it without emitting, so the
                        // collector does not run after destruction.
                        return@flow
                    }
                    val stepStart = System.currentTimeMillis()
                    // A throwable from one package skips only that package; the loop and its
                    // progress update go on.
                    try {
                        if (it.packageName != packageName) {
                            // An app whose flags include FLAG_SYSTEM or FLAG_STOPPED gives a
                            // non-zero AND and is skipped, as is this app's own package.
                            if ((it.applicationInfo.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_STOPPED)) == 0) {
                                list.add(AppInfoAccelerate().apply {
                                    appName = it.applicationInfo.loadLabel(packageManager).toString()
                                    icon = AppInstallReceiver.getAppIcon(it.packageName)
                                    packageName = it.packageName
                                })
                            }
                        }
                    } catch (e: Throwable) {
                    }

                    withContext(Dispatchers.Main) {
                        // Progress uses the index before the step, so with 200 packages index 41
                        // gives 20.5 and stage 1, index 101 gives 50.5 and stage 2, and index 199
                        // shows 99.
                        val progress = (index * 100f / packages.size)
                        if (progress > 50f) {
                            setStage(2)
                        } else if (progress > 20f) {
                            setStage(1)
                        }
                        findViewById<TextView>(R.id.tv_num)?.text = "${progress.toInt()}"
                    }
                    // Pads each step up to stepMillis. A step that already took longer gets no
                    // delay, so the whole scan can run past 3000 ms.
                    if (System.currentTimeMillis() - stepStart < stepMillis) {
                        delay(stepMillis - (System.currentTimeMillis() - stepStart))
                    }
                }
                // The last index is size - 1, so progress never reaches 100 inside the loop. 100 is
                // set here explicitly.
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_num)?.text = "${100}"
                }
                emit(list)
            }.flowOn(Dispatchers.Default).collect { collector.emit(it) }
        }
    }

    /**
     * Receives the single emitted list on the main thread and switches the screen from the scan
     * animation to the result list.
     */
    class ScanResultCollector(private val activity: AccelerateActivity) :
        FlowCollector<List<AppInfoAccelerate>> {
        override suspend fun emit(value: List<AppInfoAccelerate>) {
            // The list is appended before the destroyed check, so appList is filled even when no
            // views are updated.
            activity.appList.addAll(value)
            if (activity.isActivityDestroyed()) return
            activity.quickDialog?.dismiss()
            StatisticsAgent.onEvent("SUM_PhoneBoost_ScanList")
            activity.scanning = false

            // totalCount starts as the number of listed apps; onResume lowers it for apps that are
            // gone and compares killedCount with it.
            activity.totalCount = value.size
            activity.findViewById<TextView>(R.id.tv_count).text =
                "${activity.totalCount}"
            activity.findViewById<TextView>(R.id.tv_total).text =
                "/${activity.totalCount}"
            activity.findViewById<LottieAnimationView>(R.id.scan_view).cancelAnimation()
            activity.findViewById<ConstraintLayout>(R.id.cl_anim)?.visibility = View.GONE
            // The header is detached from rl_result before it becomes the adapter header, since an
            // Android view can have only one parent.
            val header = activity.findViewById<LinearLayout>(R.id.ll_header)
            activity.findViewById<RelativeLayout>(R.id.rl_result)?.removeView(header)
            activity.appAdapter?.addHeaderView(header)
            activity.appAdapter?.setNewData(activity.appList)

            activity.findViewById<RelativeLayout>(R.id.rl_result)?.visibility = View.VISIBLE
            activity.updateMemoryUsage()
            activity.runOnResume {
            }
        }
    }

    /**
     * Wraps a click handler and drops the click whenever AppActionUtils.isFastClick returns true.
     */
    class SafeClickListener(
        private val onSafeClick: (View) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) {
                return
            }
            onSafeClick(v)
        }
    }

    override fun initView() {
        // The empty listener makes the scan overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath.
        findViewById<ConstraintLayout>(R.id.cl_anim)?.setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_ok)?.setOnClickListener(SafeClickListener {
            // The apps not stopped by hand go to the cleaning screen, which stops their
            // background processes.
            val needKill = appList.filter { !it.isBlackList }
            // With nothing left to stop, the screen goes straight to the finish state; otherwise
            // the cleaning screen takes over and this activity finishes.
            if (needKill.isEmpty()) showFinishState() else openCleaningActivity(needKill)
        })
    }

    /**
     * Last stage applied; setStage returns early on a repeat, so each colour fade starts only
     * once.
     */
    private var stage = 0
    /**
     * Stage 1 sets the status bar, title bar and scan area to color_main and fades them to dr8
     * over 1000 ms; stage 2 fades them from dr8 to dr6. The header takes the target colour at
     * once.
     */
    fun setStage(newStage: Int) {
        if (stage == newStage) return
        val bg1 = ContextCompat.getColor(this, R.color.dr6)
        val bg2 = ContextCompat.getColor(this, R.color.dr8)
        val bg3 = ContextCompat.getColor(this, R.color.color_main)
        when (newStage) {
            1 -> {
                statusBarView?.setBackgroundColor(bg3)
                titleBar?.setBackgroundColorResource(bg3)
                findViewById<ConstraintLayout>(
                    R.id.cl_anim
                )?.setBackgroundColor(bg3)
                ValueAnimator.ofArgb(bg3, bg2).apply {
                    addUpdateListener { animator: ValueAnimator ->
                        val color = animator.animatedValue as Int
                        statusBarView?.setBackgroundColor(color)
                        titleBar?.setBackgroundColorResource(color)
                        findViewById<ConstraintLayout>(R.id.cl_anim)?.setBackgroundColor(color)
                    }
                    duration = 1000L
                    start()
                }

                findViewById<LinearLayout>(R.id.bg_header)?.setBackgroundColor(bg2)
            }

            2 -> {
                statusBarView?.setBackgroundColor(bg2)
                titleBar?.setBackgroundColorResource(bg2)
                findViewById<ConstraintLayout>(R.id.cl_anim)?.setBackgroundColor(bg2)
                ValueAnimator.ofArgb(bg2, bg1).apply {
                    addUpdateListener { animator: ValueAnimator ->
                        val color = animator.animatedValue as Int
                        statusBarView?.setBackgroundColor(color)
                        titleBar?.setBackgroundColorResource(color)
                        findViewById<ConstraintLayout>(R.id.cl_anim)?.setBackgroundColor(color)
                    }
                    duration = 1000L
                    start()
                }

                findViewById<LinearLayout>(R.id.bg_header)?.setBackgroundColor(bg1)
            }
        }
        stage = newStage
    }

    /**
     * During the scan, and afterwards until the finish state, back opens a confirm dialog whose
     * cancel action shows an ad and finishes; once cleanFinished is true a back press does nothing
     * here.
     */
    override fun onBackPressed() {
        if (scanning) {
            quickDialog = ConfirmTextDialog().apply {
                setConfirmListener {}
                setBackListener {}
                setTitleText(
                    this@AccelerateActivity.getString(R.string.Cpu_analyze_txt1)
                )
                setMessageText(
                    this@AccelerateActivity.getString(R.string.Cpu_analyze_txt2)
                )
                setNoteText(
                    this@AccelerateActivity.getString(R.string.Battery_analyze_txt6)
                )
                setCancelListener {
                    showInterstitialAd("Booster_EndBack_Insert")
                    StatisticsAgent.onEvent("Boost_Scanning_QuikDialoge_Out")
                    finish()
                }
            }.also {
                it.show(this@AccelerateActivity.supportFragmentManager, "")
            }
            StatisticsAgent.onEvent("Boost_Scanning_QuikDialoge_Show")
        } else if (!cleanFinished) {
            ConfirmTextDialog().apply {
                setConfirmListener {}
                // The title shows how many listed apps are still not stopped: totalCount minus
                // killedCount.
                setTitleText(
                    this@AccelerateActivity.getString(
                        R.string.dt6,
                        (totalCount - killedCount).toString()
                    )
                )
                setMessageText(
                    this@AccelerateActivity.getString(R.string.Battery_analyze_txt8)
                )
                setNoteText(
                    this@AccelerateActivity.getString(R.string.Battery_analyze_txt9)
                )
                setCancelListener {
                    showInterstitialAd("Booster_EndBack_Insert")
                    StatisticsAgent.onEvent("Boost_Result_QuikDialoge_Out")
                    finish()
                }
                setBackListener {}
            }.also {
                it.show(this@AccelerateActivity.supportFragmentManager, "")
            }
            StatisticsAgent.onEvent("Boost_Result_QuikDialoge_Show")
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only each app's name and package travel as AppInfoDataIntent; ArrayList is Serializable, so
     * putExtra accepts the list.
     */
    private fun openCleaningActivity(apps: List<AppInfoAccelerate>) {
        val needKill = ArrayList(apps.map { AppInfoDataIntent().apply { appName = it.appName; packageName = it.packageName } })
        startActivity(Intent(this, AccelerateCleaningActivity::class.java).putExtra("intent_param_needkill_packagenames", needKill))
        finish()
    }

    private fun openDetailActivity() {
        val intent = Intent(
            this,
            AccelerateDetailActivity::class.java
        )
        // Mode 1 and the stopped-app count go to the detail screen.
        intent.putExtra("intent_param_mode", 1)
        intent.putExtra("intent_param_amount_app", killedCount)
        startActivity(intent)
        finish()
    }

    /**
     * Runs on every return, including the return from an app's settings page, where it checks
     * whether the pending app is now stopped or gone.
     */
    override fun onResume() {
        super.onResume()
        // An ad was shown from the finish animation; coming back from it now continues to the
        // detail screen.
        if (adShown && cleanFinished) {
            openDetailActivity()
            finish()
            return
        }
        // Nothing to check unless a row was tapped; the elvis branch clears the field and leaves.
        val pendingApp = pendingApp?.packageName ?: run {
            this.pendingApp = null
            return
        }
        // Every second return with a pending app shows the Booster_List_Insert1 ad, e.g. on the
        // 2nd, 4th and 6th.
        resumeCounter++
        if (resumeCounter == 2) {
            resumeCounter = 0
            showInterstitialAd("Booster_List_Insert1")
        }

        try {
            // getApplicationInfo throws when the package no longer exists, which leads to the
            // catch branch.
            packageManager.getApplicationInfo(pendingApp, 0).run {
                // the user force-stopped the app in its settings page
                if ((flags and ApplicationInfo.FLAG_STOPPED) > 0) {
                    // The row now draws as stopped, and its settings page can no longer be opened,
                    // since openAppSettings returns early for such items.
                    this@AccelerateActivity.pendingApp?.isBlackList = true
                    killedCount++
                    findViewById<TextView>(R.id.tv_count).text =
                        (totalCount - killedCount).toString()
                    findViewById<TextView>(R.id.tv_total).text = "/$totalCount"
                    appAdapter?.notifyDataSetChanged()

                    updateMemoryUsage()

                    // Example: with totalCount 3, stopping the third app makes killedCount 3 and
                    // ends in the finish state.
                    if (killedCount == totalCount) {
                        showFinishState()
                    }
                }
            }
        } catch (e: Exception) {
            // The app is treated as removed: its row goes and totalCount shrinks, so the remaining
            // count stays totalCount minus killedCount.
            this@AccelerateActivity.pendingApp?.apply {
                appAdapter?.data?.remove(this)
                appAdapter?.notifyDataSetChanged()
                this@AccelerateActivity.totalCount--
                findViewById<TextView>(R.id.tv_count).text =
                    (this@AccelerateActivity.totalCount - killedCount).toString()
                findViewById<TextView>(R.id.tv_total).text = "/${this@AccelerateActivity.totalCount}"
                if (killedCount == this@AccelerateActivity.totalCount) {
                    showFinishState()
                }
            }
        }
        // Cleared after the check, so a later resume without a new settings visit changes nothing.
        this@AccelerateActivity.pendingApp = null
    }

    private var resumeCounter = 0
    /**
     * Set by openAppSettings just before leaving for the settings page; read and cleared by
     * onResume.
     */
    private var pendingApp: AppInfoAccelerate? = null

    /**
     * Lowest memory-use percent shown so far; 0 means nothing has been shown yet.
     */
    private var lastMemoryPercent = 0f
    /**
     * Takes total RAM from /proc/meminfo and available memory from DeviceUtils, then fills the
     * percent label and the used / total size label.
     */
    fun updateMemoryUsage() {
        var totalMemory = 0f
        var memTotalText: String? = null
        try {
            var reader =
                BufferedReader(FileReader("/proc/meminfo"), 8192)
            // The first line of /proc/meminfo is MemTotal in kB, so the second token is the
            // number; e.g. "MemTotal: 3881000 kB" gives 3881000, and times 1024 that is
            // 3,974,144,000 bytes.
            memTotalText = reader.readLine().split("\\s+".toRegex())[1]

            reader.close()
        } catch (e: Throwable) {
            e.printStackTrace();
        }
        if (memTotalText != null) {
            totalMemory = memTotalText.toFloat() * 1024
        }
        val usedTeMemory = totalMemory - DeviceUtils.getAvailableMemory(this)
        val percent = usedTeMemory * 100f / totalMemory
        // The labels only move down: a reading higher than the last one shown is ignored.
        if (lastMemoryPercent == 0f || lastMemoryPercent > percent) {
            lastMemoryPercent = percent
            // "###.0" keeps one decimal, so 63.46 shows as 63.5; English symbols force a dot as
            // the separator whatever the device locale.
            var df = DecimalFormat("###.0", DecimalFormatSymbols(Locale.ENGLISH))
            memPercentView?.text = "${(usedTeMemory * 100 / totalMemory).let { df.format(it) }}"
            SpannableString("${FormatUtil.formatFileSize(usedTeMemory.toLong())} / ${FormatUtil.formatFileSize(totalMemory.toLong())}")
                .apply {
                    // Colours the text from the slash to the end, which is the total-size part,
                    // with color_ui3.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this@AccelerateActivity,
                                R.color.color_ui3
                            )
                        ),
                        indexOf("/"),
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }.run {
                    memUsageView?.text = this
                }
        }
    }

    private var memPercentView: TextView? = null
    private var memUsageView: TextView? = null

    /**
     * Apps listed and still installed; lowered when a tapped app turns out to be gone.
     */
    private var totalCount = 0
    /**
     * Listed apps found stopped after a settings visit; reported on the finish and detail screens.
     */
    private var killedCount = 0

    /**
     * adShown is reset first, so a true left by an earlier call cannot send onResume to the detail
     * screen. If AdShowGuard allows it and the ad shows, the show is recorded; otherwise
     * InnovaAdUtil.resetPending is called.
     */
    private fun showInterstitialAd(triggerPoint: String) {
        adShown = false
        if (!AdShowGuard.isShowAllowed()) return
        adShown = InnovaAdUtil.showInsertAd(this, triggerPoint, true)
        if (!adShown) {
            InnovaAdUtil.resetPending()
        } else {
            AdShowGuard.recordShow()
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
        ToastUtils.resetThrottle()
        AdShowGuard.resetCount(2)
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.color_main))
        titleBar?.setSubPageTitle(R.string.speed_up)
        // Marks the scan as running for onBackPressed until the collector clears it.
        scanning = true
        memPercentView = findViewById(R.id.tv_memory_percent)
        memUsageView = findViewById(R.id.tv_memory_usage)
        findViewById<ConstraintLayout>(R.id.cl_anim).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_finish).visibility = View.GONE
        findViewById<TextView>(R.id.tv_clean_title).setText(R.string.scanning)
        findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
            LinearLayoutManager(this@AccelerateActivity)

        appAdapter = AppListAdapter()
        findViewById<RecyclerView>(R.id.recycler)?.adapter = appAdapter
        // The scan animation plays once; the collector cancels it when results arrive.
        findViewById<LottieAnimationView>(R.id.scan_view).repeatCount = 0
        findViewById<LottieAnimationView>(R.id.scan_view).playAnimation()
    }

    /**
     * Binds the list rows; tapping a row opens that app's system settings page.
     */
    inner class AppListAdapter :
        BaseQuickAdapter<AppInfoAccelerate, BaseViewHolder>(
            R.layout.item_apps, mutableListOf()
        ) {
        override fun convert(holder: BaseViewHolder, item: AppInfoAccelerate) {
            // Falls back to ic_default_app when no icon is returned for the package.
            AppInstallReceiver.getAppIcon(item.packageName)?.let {
                holder.getView<ImageView>(R.id.iv_icon).setImageDrawable(it)
            } ?: holder.setImageResource(
                R.id.iv_icon,
                R.drawable.ic_default_app
            )
            holder.setGone(R.id.tv_memory, true)
            holder.setText(R.id.tv_name, item.appName)
            // The tv_memory colour follows isBlackList: dr12 for stopped apps, dr1 otherwise.
            if (item.isBlackList) {
                holder.setTextColor(
                    R.id.tv_memory, ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.dr12
                    )
                )
            } else {
                holder.setTextColor(
                    R.id.tv_memory, ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.dr1
                    )
                )
            }

            holder.itemView.setOnClickListener {
                openAppSettings(item, this@AccelerateActivity)
            }
        }

        /**
         * Stopped apps are ignored. Otherwise the item is stored as pendingApp before
         * ACTION_APPLICATION_DETAILS_SETTINGS is launched for its package, so onResume can check
         * it afterwards.
         */
        private fun openAppSettings(item: AppInfoAccelerate, activity: AccelerateActivity) {
            if (item.isBlackList) {
                return
            }
            StatisticsAgent.onEvent("SUM_PhoneBoost_ScanList_Stop")
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", item.packageName, null)
            activity.pendingApp = item
            ToastUtils.showLongToastResource(R.string.dti)
            activity.startActivity(intent)
        }
    }
}
