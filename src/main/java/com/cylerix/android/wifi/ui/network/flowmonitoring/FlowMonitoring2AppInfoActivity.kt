/*
 * Shows traffic details for one app, identified by the uid, package and name passed in the
 * launching intent. initParams reads those extras, fills in the name and icon, and styles both
 * line charts. initData then works on a background coroutine: it shows the Wi-Fi and mobile totals
 * as sizes and percentage bars, and builds seven days of per-app series through
 * FlowChartDataUtil.buildFlowSeries. showChartData switches to the main thread to attach each
 * series. FlowValueFormatter turns axis values into size labels on the y axis and MM-dd dates on
 * the x axis.
 */
package com.cylerix.android.wifi.ui.network.flowmonitoring

import android.os.Bundle
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.FlowLineChartData
import com.cylerix.android.wifi.util.AppUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.FormatUtil
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 单个应用的流量信息
 *
 */
class FlowMonitoring2AppInfoActivity : BaseActivity() {

    /**
     * Read from the "key_uid" extra in initParams; it can be read from outside, but only this
     * class assigns it.
     */
    var uid = 0
        private set
    private var appPkg = ""
    private var appName = ""

    override fun getLayoutId2(): Int = R.layout.activity_flow_monitoring2_app_info

    override fun setupWindow() {
    }

    override fun initListener() {
    }

    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.logEvent("NetManager_TrafficDetail_Show")
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.Network_FlowDetection)

        // Missing extras become 0 or empty strings, which the check below treats as no app.
        uid = intent.getIntExtra("key_uid", 0)
        appPkg = intent.getStringExtra("key_app_pkg") ?: ""
        appName = intent.getStringExtra("key_app_name") ?: ""
        // Without a uid or package, the name, icon and charts are left unset.
        if (uid == 0 || TextUtils.isEmpty(appPkg)) return
        findViewById<TextView>(R.id.tvAppName).text = appName
        findViewById<AppCompatImageView>(R.id.ivApp).setImageDrawable(
            try {
                AppUtils.getAppIcon(
                    appPkg
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        )
        configureChart(findViewById(R.id.chartMobile))
        configureChart(findViewById(R.id.chartWifi))
    }

    override fun initData() {
        // Traffic queries run on Dispatchers.Default inside AdHelper's scope, and view updates are
        // moved back to Main.
        AdHelper.scope().launch(Dispatchers.Default) {
            val mActivity = this@FlowMonitoring2AppInfoActivity
            val packageManager = mActivity.packageManager
            // The value named wifiFlow is requested with 1 and mobileFlow with 0, both for this
            // screen's uid.
            val wifiFlow = AdUtil.getTrafficBytes(mActivity, 1, uid, false)
            val mobileFlow = AdUtil.getTrafficBytes(mActivity, 0, uid, false)
            val allFlow = wifiFlow + mobileFlow
            withContext(Dispatchers.Main) {
                // Each bar shows its network's share of the total as a whole percent, so 300 bytes
                // on Wi-Fi and 100 on mobile give 75 and 25. When both are zero, the division
                // yields NaN, which toInt turns into 0.
                findViewById<ProgressBar>(R.id.pbSumWifi).progress =
                    (100 * (wifiFlow.toDouble() / allFlow.toDouble())).toInt()
                findViewById<ProgressBar>(R.id.pbSumWifi).max = 100
                findViewById<ProgressBar>(R.id.pbSumMobile).progress =
                    (100 * (mobileFlow.toDouble() / allFlow.toDouble())).toInt()
                findViewById<ProgressBar>(R.id.pbSumMobile).max = 100

                findViewById<TextView>(R.id.tvSumWifi).text =
                    FormatUtil.getFileSize(wifiFlow).formatSize()
                findViewById<TextView>(R.id.tvSumMobile).text =
                    FormatUtil.getFileSize(mobileFlow).formatSize()

                // The label shows when these totals were read, followed by a localized suffix
                // string.
                findViewById<TextView>(R.id.tvDate).text =
                    AdHelper.formatDate(System.currentTimeMillis(), "MM-dd HH:mm") +
                            getString(R.string.Network_dataMonitoring_NextUpdate)
            }

            // Seven daily buckets match the seven x-axis labels forced in configureChart, and the
            // series are built on this background thread.
            val data = FlowChartDataUtil.buildFlowSeries(7, uid)
            // The series are drawn only when both are present. Index 0 is Wi-Fi and index 1 is
            // mobile, following the order buildFlowSeries returns.
            if (data.size == 2) {
                val wifiData = data[0]
                val chartWifi = findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.chartWifi)
                showChartData(wifiData, chartWifi, true)
                val mobileData = data[1]
                val chartMobile = findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.chartMobile)
                showChartData(mobileData, chartMobile, false)
            }
        }
    }

    private suspend fun showChartData(
        data: FlowLineChartData,
        chart: com.github.mikephil.charting.charts.LineChart,
        isWifi: Boolean
    ) {
        // Axis setup, assigning the data and invalidating all run on Main.
        withContext(Dispatchers.Main) {
            val xAxis = chart.xAxis
            // The x and y axes share one formatter, which tells them apart by axis type when
            // labelling.
            xAxis.valueFormatter = FlowValueFormatter(data.sizeUnit, data.xUnit)
            val yAxisLeft = chart.axisLeft
            // The left axis runs from zero to the series' axisMaximum, so the vertical range
            // follows the largest day.
            yAxisLeft.axisMaximum = data.axisMaximum
            yAxisLeft.axisMinimum = 0f
            yAxisLeft.valueFormatter = FlowValueFormatter(data.sizeUnit, data.xUnit)
            val dataSet = LineDataSet(data.dataList, "")
            dataSet.setDrawIcons(false)
            dataSet.setDrawValues(false)
            dataSet.axisDependency = YAxis.AxisDependency.LEFT
            dataSet.lineWidth = 2f
            // The Wi-Fi and mobile series differ only in line color and fill drawable, and the
            // circles reuse the line color.
            dataSet.color = ContextCompat.getColor(this@FlowMonitoring2AppInfoActivity, if (isWifi) R.color.rec_button else R.color.c5)
            dataSet.fillDrawable = ContextCompat.getDrawable(this@FlowMonitoring2AppInfoActivity, if (isWifi) R.drawable.bg_gradient_line_chart1 else R.drawable.bg_gradient_line_chart0)
            dataSet.setDrawFilled(true)
            dataSet.setDrawCircleHole(true)
            dataSet.setCircleColor(dataSet.color)
            val data = LineData(dataSet)
            chart.data = data
            chart.invalidate()
        }
    }

    private fun configureChart(chart: LineChart) {
        // The charts are display only: touch and drag are off, and the description, legend and
        // right axis are hidden.
        chart.setTouchEnabled(false)
        chart.isDragEnabled = false
        chart.description.isEnabled = false
        chart.legend.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.axisLeft.isEnabled = false

        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)
        chart.xAxis.textColor = ContextCompat.getColor(this, R.color.t4)
        // Forcing exactly 7 labels spreads them evenly across the x range, which lines up with the
        // seven entries loaded in initData.
        chart.xAxis.setLabelCount(7, true)

        chart.axisLeft.isEnabled = true
        chart.axisLeft.enableGridDashedLine(20f, 10f, 0f)
        chart.axisLeft.gridColor = ContextCompat.getColor(this, R.color.c3)
        chart.axisLeft.setDrawAxisLine(false)
        // The left axis keeps four evenly spaced labels starting at zero, drawn over dashed grid
        // lines.
        chart.axisLeft.setLabelCount(4, true)
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.textColor = ContextCompat.getColor(this, R.color.t4)
    }

    /**
     * SIZE_UNIT is the one-letter suffix from FlowChartDataUtil.unitSuffix and is appended to
     * every y label.
     */
    private class FlowValueFormatter(private val SIZE_UNIT: String, xUnit: String) :
        ValueFormatter() {

        private val formatter = DecimalFormat("#0.0")

        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // A null axis falls back to the base formatter.
            if (axis == null) return super.getAxisLabel(value, axis)
            // Y labels of 100 or more drop their decimals, while smaller ones keep one. With unit
            // "m", 150.4 reads 150m and 2.46 reads 2.5m.
            if (axis is YAxis) {
                return if (value >= 100) "${value.toInt()}${SIZE_UNIT}" else "${formatter.format(
                    value
                )}${SIZE_UNIT}"
            } else if (axis is XAxis) {
                // X values are the epoch milliseconds set by buildFlowSeries, so they are shown as
                // month-day dates.
                return AdHelper.formatDate(value.toLong(), "MM-dd")
            }
            return super.getAxisLabel(value, axis)
        }
    }
}
