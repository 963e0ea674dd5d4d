package com.cylerix.android.wifi.data

import com.github.mikephil.charting.data.BarEntry

/**
 * X_UNIT alone may change after construction and defaults to empty.
 */
data class FlowBarChartData(
    val barDataList: List<BarEntry>,
    val SIZE_UNIT: String,
    val axisMaximum: Float,
    val mobileDataList: ArrayList<Long>,
    val wifiDataList: ArrayList<Long>,
    var X_UNIT: String = ""
)
