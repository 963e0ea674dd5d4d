/*
 * A FrameLayout that rebuilds a PieChart from dataList on every update. setData replaces the list,
 * falling back to four equal default entries when the input is empty. updateChart then turns the
 * list into slices, applies colors and styling, and swaps the new chart in as the only child. Both
 * constructors draw once at creation, while the list is still empty.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AdUtil
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

class UseReportView : FrameLayout {
    /**
     * updateChart takes the first dataList.size colors from this array, in this order, so slice n
     * gets colors[n].
     */
    private val colors = intArrayOf(
            AdUtil.getColor(this, R.color.color0), AdUtil.getColor(this, R.color.color2),
            AdUtil.getColor(this, R.color.color3), AdUtil.getColor(this, R.color.color1)
    )
    private var dataList = ArrayList<UseReportData>()

    constructor(context: Context) : super(context) {
        updateChart()
    }

    private fun updateChart() {
        val chart = PieChart(context)

        val pieEntries = ArrayList<PieEntry>()
        for (d in dataList) {
            // Values are scaled down by 10000, so 25000 becomes 2.5f. Pie slices show shares of
            // the total, so this scaling leaves the proportions unchanged.
            pieEntries.add(PieEntry(d.value.toFloat() / 10000))
        }
        val dataSet = PieDataSet(pieEntries, null)
        dataSet.setColors(colors.slice(0 until dataList.size).toList())
        dataSet.setSliceSpace(2.3f)
        dataSet.setHighlightEnabled(true)

        val data = PieData(dataSet)
        // Slice values are not drawn as text, and the legend and description below are blanked, so
        // only colored slices show.
        data.setDrawValues(false)
        chart.setData(data)
        chart.getDescription().setText("")
        chart.getLegend().setEnabled(false)
        chart.setDrawHoleEnabled(false)
        chart.setDrawCenterText(false)
        // Old children are removed first so each update leaves exactly one chart; otherwise every
        // call would stack another full-size chart.
        removeAllViews()
        addView(chart, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setData(shanXinViewDatas: ArrayList<UseReportData>) {
        dataList.clear()
        // Empty input gives four entries of value 1, which draw as four equal quarters in the four
        // array colors.
        if (shanXinViewDatas.size == 0) {
            setDefaultData()
        } else {
            // The new entries replace what was held before, so a second call does not add to the
            // first list.
            dataList.addAll(shanXinViewDatas)
        }
        updateChart()
        invalidate()
    }

    /**
     * This appends without clearing and does not redraw; setData clears the list before calling it
     * and redraws afterwards.
     */
    fun setDefaultData() {
        val dataS = UseReportData()
        dataS.value = 1
        dataList.add(dataS)
        val dataM = UseReportData()
        dataM.value = 1
        dataList.add(dataM)
        val dataH = UseReportData()
        dataH.value = 1
        dataList.add(dataH)
        val dataN = UseReportData()
        dataN.value = 1
        dataList.add(dataN)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        updateChart()
    }
}
