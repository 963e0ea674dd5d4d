package com.cylerix.android.wifi.data

import com.github.mikephil.charting.data.Entry

/**
 * Same shape as the bar chart data but with no per-network series.
 */
data class FlowLineChartData(
    val barDataList: List<Entry>,
    val SIZE_UNIT: String,
    val axisMaximum: Float,
    val X_UNIT: String = ""
)
