/*
 * Shows a traffic report that compares yesterday's mobile and Wi-Fi usage with the seven-day
 * totals passed in the launching intent. It also lists the five non-system apps that used the most
 * traffic in the last day on each network type. initParams reads the four-value array, fills the
 * bars and attaches the adapters, and finishes the screen if the array is missing or any other
 * length. initData loads both app lists on the IO dispatcher and then updates the adapters and
 * percent labels on Main. The share button turns the content layout into a JPEG in obbDir and
 * offers it in a share chooser through a FileProvider URI.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.FlowApp2Info
import com.cylerix.android.wifi.util.AppUtils
import com.cylerix.android.wifi.util.KnownAppLists
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.FormatUtil
import androidx.core.app.ShareCompat
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FlowMonitoring2ReportActivity : BaseActivity() {
    // Order: yesterday mobile, yesterday wifi, 7-day mobile, 7-day wifi
    private val datas = ArrayList<Long>()
    /**
     * Filled off the main thread in initData and then passed to wifiAdapter; cleared before each
     * load so repeated loads do not append duplicates.
     */
    private val wifiApps = ArrayList<FlowApp2Info>()
    private val mobileApps = ArrayList<FlowApp2Info>()
    /**
     * Each RecyclerView gets its own adapter instance so the two lists stay independent.
     */
    private val wifiAdapter = FlowMonitoring2ReportAppsAdapter()
    private val mobileAdapter = FlowMonitoring2ReportAppsAdapter()

    override fun getLayoutId2(): Int {
        return R.layout.activity_flow_monitoring2_report
    }

    override fun setupWindow() {
    }

    override fun initData() {
        // Runs on IO because loadTopApps walks every installed package and queries traffic per
        // uid, twice.
        lifecycleScope.launch(Dispatchers.IO) {
            wifiApps.clear()
            mobileApps.clear()
            wifiApps.addAll(loadTopApps(this@FlowMonitoring2ReportActivity, ConnectivityManager.TYPE_WIFI))
            mobileApps.addAll(loadTopApps(this@FlowMonitoring2ReportActivity, ConnectivityManager.TYPE_MOBILE))
            // Adapter data and text views are changed only after switching back to the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                wifiAdapter.setNewData(wifiApps)
                mobileAdapter.setNewData(mobileApps)
                // Percent labels depend on datas already holding the intent values; index 0 is
                // yesterday mobile and index 1 is yesterday Wi-Fi.
                if (datas.isNotEmpty()) {
                    val yesterdayMobile = datas[0]
                    updatePercentText(
                        yesterdayMobile,
                        mobileApps,
                        findViewById(R.id.tvTop5Mobile)
                    )
                    if (datas.size > 1) {
                        val yesterdayWifi = datas[1]
                        updatePercentText(
                            yesterdayWifi,
                            wifiApps,
                            findViewById(R.id.tvTop5Wifi)
                        )
                    }
                }
            }
        }
    }

    override fun initListener() {
    }

    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.logEvent("NetManager_TrafficReport_Show")
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.Network_FlowDetection)
        titleBar?.setPageRightBtn(this, R.drawable.ic_shares, -1)

        // If the extra is absent the array is null, datas stays empty and the else branch below
        // closes the screen.
        val longArray = intent.getLongArrayExtra("key_datas")
        longArray?.let { datas.addAll(it.toList()) }

        // Indices 0 to 3 are read below, so any length other than four finishes the activity
        // instead.
        if (datas.isNotEmpty() && datas.size == 4) {
            val yesterdayMobile = datas[0]
            val sevenDayMobile = datas[2]
            updateProgress(
                yesterdayMobile,
                sevenDayMobile,
                findViewById(R.id.pbYesterdayMobile),
                findViewById(R.id.pb7DayMobile),
                findViewById(R.id.tvYesterdayMobile),
                findViewById(R.id.tv7DayMobile),
                findViewById(R.id.tv7Date)
            )
            val yesterdayWifi = datas[1]
            val sevenDayWifi = datas[3]
            updateProgress(
                yesterdayWifi,
                sevenDayWifi,
                findViewById(R.id.pbYesterdayWifi),
                findViewById(R.id.pb7DayWifi),
                findViewById(R.id.tvYesterdayWifi),
                findViewById(R.id.tv7DayWifi),
                findViewById(R.id.tv7DateWifi)
            )

            // Adapters are attached here with empty data; the rows appear once initData delivers
            // the lists.
            findViewById<RecyclerView>(R.id.recyclerViewMobile)?.adapter = mobileAdapter
            findViewById<RecyclerView>(R.id.recyclerViewMobile)?.layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerViewWifi)?.adapter = wifiAdapter
            findViewById<RecyclerView>(R.id.recyclerViewWifi)?.layoutManager = LinearLayoutManager(this)

            // Shows yesterday's date, computed as the current time minus 24 hours in yyyy-MM-dd
            // format.
            val dateView: TextView? = findViewById(R.id.tvDate)
            dateView?.text = AdHelper.formatDate(
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1),
                "yyyy-MM-dd"
            )
        } else {
            finish()
        }
    }

    override fun onTitleRightClick() {
        showLoadingDialog()
        lifecycleScope.launch(Dispatchers.IO) {
            // Drawing happens on Main because views must be drawn on the UI thread; the bitmap
            // uses the layout's measured size.
            val bitmap = withContext(Dispatchers.Main) {
                val contentView: ConstraintLayout = findViewById(R.id.contentLayout)
                val shot = Bitmap.createBitmap(
                    contentView.measuredWidth,
                    contentView.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                contentView.draw(Canvas(shot))
                shot
            }
            bitmap ?: return@launch
            try {
                // A fixed file name, so each share overwrites the previous report image.
                val path =
                    AppContext.getInstance().getContext().obbDir.absolutePath + "/flowReport.jpg"
                AppUtils.saveBitmapAsJpeg(bitmap, path)
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                }
                // A short pause after the loading dialog closes, before the chooser opens.
                delay(100)
                withContext(Dispatchers.Main) {
                    // The authority is the package name plus ".fileprovider" and has to match a
                    // provider authority the app declares for the URI to resolve.
                    val fileUri = FileProvider.getUriForFile(
                        this@FlowMonitoring2ReportActivity,
                        this@FlowMonitoring2ReportActivity.packageName.toString() + ".fileprovider",
                        File(path)
                    )
                    val builder = ShareCompat.IntentBuilder(this@FlowMonitoring2ReportActivity)
                    builder.addStream(fileUri).setType("image/*")
                    builder.startChooser()
                }
            } catch (e: Exception) {
                // A failure while saving or sharing is only logged, and the dialog is still
                // dismissed so it does not stay on screen.
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                }
            }
        }
    }

    class FlowMonitoring2ReportAppsAdapter :
        BaseQuickAdapter<FlowApp2Info, BaseViewHolder>(R.layout.item_flow_monitoring_app2) {
        /**
         * Both arguments are nullable; a row is bound only when both are present, showing the
         * icon, the name and the formatted flow size.
         */
        override fun convert(helper: BaseViewHolder?, item: FlowApp2Info?) {
            if (item != null && helper != null) {
                helper.setImageDrawable(R.id.ivApp, item.icon)
                    .setText(R.id.tvAppName, item.name)
                    .setText(R.id.tvAppSize, FormatUtil.formatSize(item.flow))
            }
        }
    }

    private fun updateProgress(
        yesterdayFlow: Long,
        sevenDayFlow: Long,
        yesterdayBar: ProgressBar,
        sevenDayBar: ProgressBar,
        yesterdayText: TextView,
        sevenDayText: TextView,
        percentText: TextView
    ) {
        // Bars show each value's share of the combined total; for yesterday 100 and seven-day 300
        // the total is 400, so the bars read 25 and 75. If both are zero the division gives NaN,
        // which toInt turns into 0.
        val total: Double = yesterdayFlow + sevenDayFlow.toDouble()
        yesterdayBar.progress = ((yesterdayFlow / total) * 100).toInt()
        yesterdayBar.max = 100
        sevenDayBar.progress = ((sevenDayFlow / total) * 100).toInt()
        sevenDayBar.max = 100
        yesterdayText.text = FormatUtil.formatSize(yesterdayFlow)
        sevenDayText.text = FormatUtil.formatSize(sevenDayFlow)
        // The label is the fraction of seven-day usage not used yesterday; for 100 and 400 it
        // shows (1 - 0.25) * 100 = 75%.
        percentText.text = "${((1 - (yesterdayFlow.toDouble() / sevenDayFlow)) * 100).toInt()}%"
    }

    /**
     * Negating both flows makes the ascending compareValues order the apps from largest to
     * smallest traffic.
     */
    class AppTrafficComparator : Comparator<FlowApp2Info> {
        override fun compare(left: FlowApp2Info, right: FlowApp2Info): Int =
            compareValues(-left.flow, -right.flow)
    }

    /**
     * Sums the flow of the listed apps and gives it as a share of value, capped at 100; apps
     * totalling 30 against a value of 120 give 25%.
     */
    fun updatePercentText(value: Long, data: List<FlowApp2Info>, textView: TextView?) {
        var total = 0L
        data.forEach { total += it.flow }
        val percent = ((total.toDouble() / value) * 100).toInt()
        textView?.text = "${if (percent > 100) 100 else percent}%"
    }

    /**
     * A null context falls back to the application context. The window covers the 24 hours before
     * AdUtil.getNowMillis().
     */
    fun loadTopApps(context: Context?, type: Int?): List<FlowApp2Info> {
        val ctx = context ?: AppContext.getInstance().getContext()
        val flowApp2Infos = ArrayList<FlowApp2Info>()
        val packageManager = ctx.packageManager
        val now = AdUtil.getNowMillis()
        val startTime = now - TimeUnit.DAYS.toMillis(1)
        for (packageInfo in AppUtils.getInstalledPackageList(ctx)) {
            val name = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            // Packages in the cleaner list and system apps are skipped; the label is loaded for
            // every package before this check.
            if (!KnownAppLists.cleanerPackages.contains(packageInfo.packageName) && !AppUtils.isSystemApp(packageInfo.applicationInfo)) {
                // Uses the icon from AppUtils.getAppIcon when there is one and otherwise the
                // package manager's icon; if loading throws, the app is still listed with a null
                // icon.
                val drawable = try {
                    AppUtils.getAppIcon(packageInfo.applicationInfo.packageName)
                        ?: packageInfo.applicationInfo.loadIcon(packageManager)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                val flow = AdUtil.getFlow(
                    ctx,
                    type,
                    packageInfo.applicationInfo.uid,
                    startTime,
                    now
                )
                val appBean = FlowApp2Info(
                    name,
                    drawable,
                    "type_flow_app_day",
                    packageInfo.applicationInfo.uid
                )
                appBean.flow = flow
                appBean.packageName = packageInfo.packageName

                appBean.type = 0
                flowApp2Infos.add(appBean)
            }
        }
        // Sorting is skipped when there are zero or one entries, since order cannot change.
        if (flowApp2Infos.size > 1) {
            flowApp2Infos.sortWith(AppTrafficComparator())
        }
        // Returns at most five entries: with 8 apps the five largest, with 3 apps all three. The
        // result is a subList view of the local list, and callers copy it with addAll.
        return flowApp2Infos.subList(0, if (flowApp2Infos.size > 5) 5 else flowApp2Infos.size)
    }
}
