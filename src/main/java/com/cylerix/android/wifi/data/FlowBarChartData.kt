package com.cylerix.android.wifi.data

import com.github.mikephil.charting.data.BarEntry

/**
 * xUnit alone may change after construction and defaults to empty.
 */
data class FlowBarChartData(
    val barDataList: List<BarEntry>,
    val sizeUnit: String,
    val axisMaximum: Float,
    val mobileDataList: ArrayList<Long>,
    val wifiDataList: ArrayList<Long>,
    var xUnit: String = ""
)
