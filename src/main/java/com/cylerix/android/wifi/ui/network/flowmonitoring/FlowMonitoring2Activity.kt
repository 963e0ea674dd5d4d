/*
 * Shows mobile and Wi-Fi traffic for the past 24 hours and 30 days as summary bars, a bar chart
 * and a per-app list. initParams configures the chart, wires the tab listeners and moves the
 * summary, tab, app and bottom sections out of layout_main into a RecyclerView as headers and a
 * footer. initData works on an IO coroutine, taking the 24-hour totals from the shared
 * NetManageActivity.flowInfo cache or from a fresh scan, and switches to the main thread to
 * render. A fresh scan walks the scan view through three timed stages, while a cached result shows
 * a loading dialog instead. The coroutine fills the app lists, chart data and report figures,
 * which the tab and report click listeners read later.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelLottieAnimation
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.FlowApp2Info
import com.cylerix.android.wifi.data.FlowBarChartData
import com.cylerix.android.wifi.ui.network.NetManageActivity
import com.cylerix.android.wifi.ui.widget.FlowMonitoringScanView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.recycler.HeaderFooterAdapter
import com.pelrivik.android.base.utils.FormatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * 流量监控页面
 */
class FlowMonitoring2Activity : BaseActivity() {

    /**
     * Rows come from whichever app list updateAppList last passed in, and each row's progress bar
     * is scaled against maxFlow.
     */
    private var adapter: ScanAdapter = ScanAdapter()
    private var wifiApps = ArrayList<FlowApp2Info>()
    private var mobileApps = ArrayList<FlowApp2Info>()
    /**
     * Denominator for the per-app progress bars, in the same units as FlowApp2Info.flow.
     * updateAppList resets it to 1024 before each list is shown.
     */
    private var maxFlow: Long = 1024
    /**
     * Chart data for the 24-hour tab. It is set on the IO thread and stays null until then, so
     * renderBarChart returns early if a tab is clicked before loading finishes.
     */
    private var flow24Data: FlowBarChartData? = null
    /**
     * Chart data for the 30-day tab. computeDailyAverages also reads its per-day mobile and Wi-Fi
     * lists.
     */
    private var flow30Data: FlowBarChartData? = null
    /**
     * The 24-hour Wi-Fi and mobile totals and their sum, as computed in initData.
     */
    private var sumData: FlowSumData? = null

    // 包含日均流量的数据
    private val flowReportDatas: ArrayList<Long> = arrayListOf()

    /**
     * Holds the two 24-hour totals together with max24, which is their sum rather than a maximum.
     */
    private data class FlowSumData(
        val wifi24: Long,
        val mobile24: Long,
        val max24: Long
    )

    override fun getLayoutId2(): Int {
        return R.layout.activity_flow_monitoring2
    }

    // A view is kept once found: the sections move from layout_main into the list, where a row
    // scrolled out of sight can't be found again.
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Stores the first non-null result for each id. A lookup that returns null is not stored, so
     * it is tried again on the next call. The cast is unchecked, so asking for the wrong view type
     * fails with a ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> findViewById(id: Int): T =
        (viewCache[id] ?: super.findViewById<T>(id)?.also { viewCache[id] = it }) as T

    override fun setupWindow() {
    }

    override fun initData() {
        // 全屏扫描view
        if (NetManageActivity.flowInfo == null) {
            // This event is sent only when no cached result exists and the full scan animation
            // will run.
            StatisticsAgent.onEvent("NetManager_TrafficScan_Show")
            // The Lottie view lives inside the scan view. It is played here and is stopped by
            // stopScanAnimation once data is ready.
            val scanView = findViewById<FlowMonitoringScanView>(R.id.scanView).findViewById<LottieAnimationView>(R.id.lottieView)
            scanView?.playAnimation()
        } else {
            // 有缓存，展示加载框并隐藏扫描view
            showLoadingDialog()
            findViewById<FlowMonitoringScanView>(R.id.scanView).visibility = View.GONE
        }
        // 后台统计流量，再切回主线程渲染
        AdHelper.appScope().launch(Dispatchers.IO) {
            // 没有缓存时需要分阶段展示扫描动画
            var isDelay = false
            // 24h流量汇总，优先从缓存中取
            val flow24HourInfo = NetManageActivity.flowInfo ?: AdUtil.getSortedFlowInfo(this@FlowMonitoring2Activity).apply {
                // This block runs only when the cache is empty. It marks the run as a fresh scan
                // and stores the result in the shared static cache, so later visits skip the scan.
                isDelay = true
                NetManageActivity.flowInfo = this
            }

            // On the cached path the animation is hidden at once, and the loading dialog stays up
            // until rendering.
            if (!isDelay) {
                // 有缓存，先把扫描动画隐藏
                withContext(Dispatchers.Main) {
                    stopScanAnimation()
                }
            }

            // max24 is the 24-hour total and serves as the denominator in updateSummary. For
            // example, Wi-Fi 300 and mobile 100 give 400, which shows as 75% and 25%.
            val max24 = flow24HourInfo.getWifi24() + flow24HourInfo.getMobile24()
            sumData = FlowSumData(flow24HourInfo.getWifi24(), flow24HourInfo.getMobile24(), max24)

            if (isDelay) {
                // Only a fresh scan pauses between stages. With three one-second delays and a
                // final 300 ms, the result appears at least 3.3 seconds after the scan starts.
                delay(1000)
                // 第一阶段扫描完毕
                withContext(Dispatchers.Main) {
                    findViewById<FlowMonitoringScanView>(R.id.scanView).setState(1)
                }
            }
            // These checks after each stage stop the work if the activity is closing. The scan
            // view can still be updated between checks.
            if (isFinishing) {
                return@launch
            }
            // 每日流量
            flow24Data = FlowChartDataUtil.buildDailyFlowData(24, TimeUnit.HOURS.toMillis(1)).apply {
                // The suffix is appended to every x-axis label by AxisLabelFormatter, so a value
                // of 5 reads "5h".
                xUnit = "h"
            }
            // This must be assigned before computeDailyAverages runs, because that function reads
            // its per-day lists.
            flow30Data = FlowChartDataUtil.buildWeeklyFlowData(30).apply {
                xUnit = getString(R.string.Home_Day)
            }
            if (isDelay) {
                delay(1000)
                // 第二阶段扫描完毕
                withContext(Dispatchers.Main) {
                    findViewById<FlowMonitoringScanView>(R.id.scanView).setState(2)
                }
            }
            if (isFinishing) {
                return@launch
            }
            // 统计应用流量
            wifiApps.clear()
            mobileApps.clear()
            wifiApps.addAll(flow24HourInfo.getWifiList())
            mobileApps.addAll(flow24HourInfo.getMobileList())
            // 统计日均用量
            computeDailyAverages()
            if (isDelay) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    findViewById<FlowMonitoringScanView>(R.id.scanView).setState(3)
                }
                delay(300)
            }
            if (isFinishing) {
                return@launch
            }
            // 切回主线程渲染
            withContext(Dispatchers.Main) {
                StatisticsAgent.onEvent("NetManager_TrafficHome_Show")

                // A fresh scan ends by hiding the animation and requesting an insert ad. The
                // cached path closes the dialog opened in initData instead.
                if (isDelay) {
                    stopScanAnimation()
                    InnovaAdUtil.showInsertAd(this@FlowMonitoring2Activity, "NetManager_TraficScan_Insert", false)
                } else {
                    dismissLoadingDialog()
                }

                // 设置header数据
                updateSummary(flow24HourInfo.getWifi24(), max24, flow24HourInfo.getMobile24())
                // 设置默认tab
                val tvTab24 = findViewById<TextView>(R.id.tvTab24)
                val tvTab30 = findViewById<TextView>(R.id.tvTab30)
                // This selects the 24-hour tab as the default. selectTab changes only a tab that
                // is not already selected.
                selectTab(tvTab24, tvTab30)
                // 渲染24h数据
                renderBarChart(flow24Data)

                // 初始化应用列表
                val tvAppsMobile = findViewById<TextView>(R.id.tvAppsMobile)
                val tvAppsWifi = findViewById<TextView>(R.id.tvAppsWifi)
                // The mobile tab is selected by default, to match the mobile list rendered next.
                selectTab(tvAppsMobile, tvAppsWifi)
                // 渲染应用数据
                updateAppList(mobileApps)
            }
        }
    }


    /**
     * Each tab listener below first calls selectTab, which returns false when the clicked tab is
     * already active. That skips a redundant re-render.
     */
    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.onEvent("Sum_DataMonitoring_Use")
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.accelarate_detail_high_start))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.accelarate_detail_high_start))
        titleBar.setSubPageTitle(R.string.Network_FlowDetection)

        // 设置barchart
        findViewById<BarChart>(R.id.barchart_view)?.run {
            // Touch is turned off, so the chart is a static picture with no highlighting or
            // zooming.
            this.setTouchEnabled(false)
            // 不需要拖拽
            this.isDragEnabled = false
            // desc文字
            this.description.isEnabled = false
            // 图例
            this.legend.isEnabled = false
            // 右侧不显示y轴
            this.axisRight.isEnabled = false
            // 左侧轴
            this.axisLeft.isEnabled = false
            // x轴
            val xAxis = this.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.textColor = ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.t4)
            xAxis.granularity = 0f
            // left y轴
            val leftAxis = this.axisLeft
            // The left axis was disabled a few lines above and is turned back on here, so its
            // final state is enabled, with dashed grid lines and no axis line.
            leftAxis.isEnabled = true
            // 虚线网格
            leftAxis.enableGridDashedLine(20f, 10f, 0f)
            // 颜色
            leftAxis.setGridColor(ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.c3))
            leftAxis.setDrawAxisLine(false)
            // Forcing exactly four labels spreads them evenly from the axis minimum to the
            // maximum, rather than at rounded steps.
            leftAxis.setLabelCount(4, true)
            leftAxis.granularity = 0f
            leftAxis.textColor = ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.t4)
        }

        // 设置summary标签点击回调
        findViewById<TextView>(R.id.tvTab24)?.setOnClickListener {
            if (!selectTab(findViewById(R.id.tvTab24), findViewById(R.id.tvTab30))) {
                return@setOnClickListener
            }
            renderBarChart(flow24Data)
        }
        findViewById<TextView>(R.id.tvTab30)?.setOnClickListener {
            if (!selectTab(findViewById(R.id.tvTab30), findViewById(R.id.tvTab24))) {
                return@setOnClickListener
            }
            renderBarChart(flow30Data)
        }

        // 应用列表标签
        findViewById<TextView>(R.id.tvAppsMobile)?.setOnClickListener {
            if (!selectTab(findViewById(R.id.tvAppsMobile), findViewById(R.id.tvAppsWifi))) {
                return@setOnClickListener
            }
            updateAppList(mobileApps)
        }
        findViewById<TextView>(R.id.tvAppsWifi)?.setOnClickListener {
            if (!selectTab(findViewById(R.id.tvAppsWifi), findViewById(R.id.tvAppsMobile))) {
                return@setOnClickListener
            }
            updateAppList(wifiApps)
        }
        findViewById<TextView>(R.id.tvSumDesc)?.setOnClickListener {
            // The report receives flowReportDatas as a long array. The array is empty if the
            // averages have not been computed yet or their computation threw.
            val intent = Intent(this@FlowMonitoring2Activity, FlowMonitoring2ReportActivity::class.java)
            intent.putExtra("key_datas", flowReportDatas.toLongArray())
            startActivity(intent)
        }
        // adapter
        val adapterWrapper = HeaderFooterAdapter(adapter)
        // A view can have only one parent, so each section is detached from layout_main before it
        // becomes a header or footer of the list.
        // Headers appear in the order they are added: summary, then tabs, then the app section.
        // Each view is looked up before it leaves layout_main, where findViewById no longer finds it.
        findViewById<ConstraintLayout>(R.id.layoutSum)?.let {
            findViewById<RelativeLayout>(R.id.layout_main).removeView(it)
            adapterWrapper.addHeaderView(it)
        }
        findViewById<ConstraintLayout>(R.id.layoutTab)?.let {
            findViewById<RelativeLayout>(R.id.layout_main).removeView(it)
            adapterWrapper.addHeaderView(it)
        }
        findViewById<ConstraintLayout>(R.id.layoutApps)?.let {
            findViewById<RelativeLayout>(R.id.layout_main).removeView(it)
            adapterWrapper.addHeaderView(it)
        }
        findViewById<View>(R.id.recyclerViewBottom)?.let {
            findViewById<RelativeLayout>(R.id.layout_main).removeView(it)
            adapterWrapper.addFooterView(it)
        }
        // The wrapper places the moved sections above and below the app rows, so the whole page
        // scrolls as one list.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapterWrapper
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@FlowMonitoring2Activity)
    }

    /**
     * The animation is cancelled through the scan view's context and the view is then removed from
     * the layout. Because findViewById keeps the view, later calls still reach it.
     */
    private fun stopScanAnimation() {
        // 隐藏动画
        val scanView = findViewById<FlowMonitoringScanView>(R.id.scanView).findViewById<LottieAnimationView>(R.id.lottieView)
        scanView?.cancelLottieAnimation(findViewById<FlowMonitoringScanView>(R.id.scanView).context)
        findViewById<FlowMonitoringScanView>(R.id.scanView).visibility = View.GONE
    }

    /**
     * Each bar is that network's share of sum24 as a whole percent, truncated. For example, 300
     * out of 400 gives 75. When sum24 is 0 the division gives NaN, and toInt turns that into 0, so
     * both bars stay empty.
     */
    private fun updateSummary(wifi24: Long, sum24: Long, mobile24: Long) {
        val wifiPercent = wifi24 / sum24.toDouble() * 100
        findViewById<ProgressBar>(R.id.pbSumWifi)?.progress = wifiPercent.toInt()
        findViewById<ProgressBar>(R.id.pbSumWifi)?.max = 100

        val mobilePercent = mobile24 / sum24.toDouble() * 100
        findViewById<ProgressBar>(R.id.pbSumMobile)?.progress = mobilePercent.toInt()
        findViewById<ProgressBar>(R.id.pbSumMobile)?.max = 100

        findViewById<TextView>(R.id.tvSumWifi)?.text = FormatUtil.formatSize(wifi24)
        findViewById<TextView>(R.id.tvSumMobile)?.text = FormatUtil.formatSize(mobile24)

        // The description text is filled with yesterday's date in yyyy-MM-dd form.
        findViewById<TextView>(R.id.tvSumDesc)?.text = getString(R.string.Network_dataMonitoring_dataReport, AdHelper.formatDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), "yyyy-MM-dd"))
    }

    /**
     * maxFlow becomes the first item's flow only if it exceeds 1024, and later items are never
     * compared. A list of 2048 then 512 gives bars of 100 and 25. A first item of 500 keeps
     * maxFlow at 1024, so its bar is 48.
     */
    private fun updateAppList(list: ArrayList<FlowApp2Info>) {
        maxFlow = 1024L
        list.forEachIndexed { index, visualAppInfo ->
            if (index == 0 && visualAppInfo.flow > maxFlow) {
                maxFlow = visualAppInfo.flow
                return@forEachIndexed
            }
        }
        adapter.setNewData(list)
    }

    /**
     * This only ever switches a pair of tabs. It returns true when the selection changed and false
     * when the selected tab was already active, and callers use that to skip re-rendering.
     */
    private fun selectTab(selected: TextView, unselected: TextView): Boolean {
        if (!selected.isSelected) {
            selected.isSelected = true
            selected.setTextColor(ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.t1))
            unselected.isSelected = false
            unselected.setTextColor(ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.t4))
            return true
        }
        return false
    }

    /**
     * The same unit pair feeds both axis formatters: the y axis uses sizeUnit and the x axis uses
     * xUnit. If axisMaximum is null, the y axis tops out at 100.
     */
    private fun renderBarChart(barChartData: FlowBarChartData?) {
        if (barChartData == null || findViewById<BarChart>(R.id.barchart_view) == null) {
            return
        }
        // x轴
        findViewById<BarChart>(R.id.barchart_view).xAxis.valueFormatter = AxisLabelFormatter(barChartData?.sizeUnit, barChartData?.xUnit)
        // y轴
        val leftAxis = findViewById<BarChart>(R.id.barchart_view).axisLeft
        leftAxis.axisMaximum = barChartData?.axisMaximum ?: 100.0f
        leftAxis.valueFormatter = AxisLabelFormatter(barChartData?.sizeUnit, barChartData?.xUnit)
        val dataSet = BarDataSet(barChartData?.barDataList, "")
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = false
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        // The two colors pair in order with the stack labels set next, mobile and then Wi-Fi, for
        // each stacked bar.
        dataSet.setColors(*intArrayOf(ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.rec_button), ContextCompat.getColor(this@FlowMonitoring2Activity, R.color.c5)))
        dataSet.setStackLabels(arrayOf("mobile", "Wifi"))
        val data = BarData(dataSet)
        findViewById<BarChart>(R.id.barchart_view)?.run {
            this.data = data
            // Fitting the bars pads the x range, so the first and last bars are not cut in half at
            // the edges.
            setFitBars(true)
            invalidate()
        }
    }

    /**
     * This reads entries 22 to 28 of the 30-day lists, which is seven days. It adds day 28's
     * mobile and Wi-Fi values, then the seven-day averages, in that order. The averages use
     * integer division, so a sum of 100 gives 14. If a list has fewer than 29 entries, subList
     * throws before anything is added, the exception is swallowed, and flowReportDatas stays
     * empty.
     */
    private fun computeDailyAverages() {
        flowReportDatas.clear()
        if (flow30Data?.mobileDataList != null && flow30Data?.wifiDataList != null) {
            try {
                val day7MobileList = flow30Data?.mobileDataList?.subList(22, 29)
                val day7WifiList = flow30Data?.wifiDataList?.subList(22, 29)

                var mobileSum: Long = 0
                var wifiSum: Long = 0

                day7MobileList?.let { mobile ->
                    day7WifiList?.let { wifi ->
                        for (i in 0..6) {
                            mobileSum += mobile[i]
                            wifiSum += wifi[i]
                            if (i == 6) {
                                flowReportDatas.add(mobile[i])
                                flowReportDatas.add(wifi[i])
                            }
                        }
                        flowReportDatas.add(mobileSum / 7)
                        flowReportDatas.add(wifiSum / 7)

                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun initListener() {
    }

    /**
     * The animation is paused only while it is running. Any failure here is ignored, so leaving
     * the screen never crashes on a view that has already gone.
     */
    override fun onPause() {
        super.onPause()
        val scanView = findViewById<FlowMonitoringScanView>(R.id.scanView).findViewById<LottieAnimationView>(R.id.lottieView)
        try {
            if (scanView?.isAnimating == true) {
                scanView.pauseAnimation()
            }
        } catch (e: Throwable) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume is called whether or not the animation was paused or the scan view is still
        // shown. Errors are ignored, as in onPause.
        val scanView = findViewById<FlowMonitoringScanView>(R.id.scanView).findViewById<LottieAnimationView>(R.id.lottieView)
        try {
            scanView?.resumeAnimation()
        } catch (e: Throwable) {
        }
    }

    /**
     * Y-axis values of 100 or more are shown as whole numbers, and smaller ones with one decimal
     * place. For example, 150.7 becomes "150" and 12.34 becomes "12.3", each followed by the size
     * unit. X-axis values are truncated and followed by the x unit.
     */
    private class AxisLabelFormatter(private val yUnitSuffix: String?, private val xUnitSuffix: String?) : ValueFormatter() {
        private val decimalFormat = DecimalFormat("#0.0")
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            if (axis == null) {
                return super.getAxisLabel(value, axis)
            }
            return when (axis) {
                is YAxis -> {
                    if (value >= 100.0f) {
                        "${value.toInt()}$yUnitSuffix"
                    } else {
                        "${decimalFormat.format(value)}$yUnitSuffix"
                    }
                }
                is XAxis -> {
                    "${value.toInt()}$xUnitSuffix"
                }
                else -> {
                    super.getAxisLabel(value, axis)
                }
            }
        }
    }

    /**
     * The adapter is an inner class so it can read maxFlow, which sets each row's bar: a flow of
     * 512 against a maxFlow of 2048 draws 25. Tapping a row opens the app detail screen with that
     * app's uid, package name and name.
     */
    private inner class ScanAdapter : BaseQuickAdapter<FlowApp2Info, BaseViewHolder>(R.layout.item_flow_monitoring_app1) {
        override fun convert(helper: BaseViewHolder?, item: FlowApp2Info?) {
            if (item == null || helper == null) {
                return
            }
            helper.setImageDrawable(R.id.ivApp, item.icon)
            helper.setText(R.id.tvAppName, item.name)
            helper.setText(R.id.tvAppSize, FormatUtil.formatSize(item.flow))
            helper.setProgress(R.id.pbSumWifi, (item.flow / maxFlow.toDouble() * 100).toInt(), 100)
            helper.itemView.setOnClickListener {
                val uid = item.uid
                val pkg = item.packageName
                val appName = item.name
                val intent = Intent(this@FlowMonitoring2Activity, FlowMonitoring2AppInfoActivity::class.java)
                intent.putExtra("key_uid", uid)
                intent.putExtra("key_app_pkg", pkg)
                intent.putExtra("key_app_name", appName)
                startActivity(intent)
            }
        }
    }
}
