/*
 * Line-chart input: entries, size unit, axis maximum, and an x unit defaulting to empty.
 */
package com.cylerix.android.wifi.data

import com.github.mikephil.charting.data.Entry

data class FlowLineChartData(
    val dataList: List<Entry>,
    val sizeUnit: String,
    val axisMaximum: Float,
    val xUnit: String = ""
)
