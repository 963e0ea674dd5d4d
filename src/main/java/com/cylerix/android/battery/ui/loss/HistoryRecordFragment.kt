/*
 * Shows the stored battery health records as the second page of LossActivity. initData reads the
 * saved estimate flag, loads every BatteryRecord, and builds one chart row followed by one row per
 * record for FragmentRecordAdapter. The adapter maps each item type to a layout and binds chart
 * points or record text in convert. initView only hides the title and status bars. Because
 * LossActivity's pager resumes only the current page, the show event in onResume is logged when
 * this page becomes the visible one.
 */
package com.cylerix.android.battery.ui.loss

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.battery.R
import com.cylerix.android.battery.data.local.BatteryRecord
import com.cylerix.android.battery.data.local.manage.BatteryRecordDaoHelper
import com.cylerix.android.battery.widget.chart.RecordChart
import com.cylerix.android.battery.widget.chart.data.ChartPoint
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.fragment_history_record.*
import java.text.SimpleDateFormat
import java.util.Date

class HistoryRecordFragment : BaseFragment() {
    /**
     * Same keys drive the adapter's layout mapping and each item's getItemType; they must stay in
     * step.
     */
    private val chartItemType = 0
    private val recordItemType = 1
    private var adapter: FragmentRecordAdapter? = null
    private var dbHelper: BatteryRecordDaoHelper? = null
    /**
     * Adapter rows: an optional ChartItem first, then the RecordItems in query order.
     */
    private val items: ArrayList<MultiItemEntity> = ArrayList()
    private val recordItems: ArrayList<RecordItem> = ArrayList()
    private var records = ArrayList<BatteryRecord>()

    private val chartData: ArrayList<ChartPoint> = ArrayList()

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_history_record
    }


    override fun initData() {
        // A flag of 0, also returned when the key is absent, leaves the list empty and shows the
        // empty view.
        val isEstimate = KvStore.getInstance().getInt("is_estimate_health", 0)
        if (isEstimate != 0) {
            // 显示数据库存储结果
            dbHelper = BatteryRecordDaoHelper()
            // A null result from the query keeps the initial empty list, so no rows are built.
            records = dbHelper!!.queryAllRecords() as ArrayList<BatteryRecord>? ?: records
            for (record in records) {
                val recordItem = RecordItem()
                recordItem.capacity = record.capacity
                recordItem.health = record.health
                recordItem.startPercent = record.startPercent
                recordItem.endPercent = record.endPercent
                recordItem.time = record.time
                recordItems.add(recordItem)
                // First value is the percent span, e.g. 30 to 90 percent gives 60; second is the
                // record's capacity.
                val point = ChartPoint(record.endPercent - record.startPercent, record.capacity)
                chartData.add(point)
            }
            // Without records no chart row is added, which keeps items empty so the adapter's
            // empty view is used.
            if (records.size > 0) {
                items.add(ChartItem(chartData))
                items.addAll(recordItems)
            }
        }
        adapter =
            FragmentRecordAdapter(items)
        // Uses the fragment's context, so this runs only while the fragment is attached.
        val inflater = LayoutInflater.from(context)
        val view =
            inflater.inflate(R.layout.view_record_empty, null, false)
        adapter?.setEmptyView(view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The hosting LossActivity supplies its own title bar, so the fragment's bars are hidden.
        hideTitleBar()
        hideStatusBar()
    }

    override fun initListener() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        StatisticsAgent.onEvent("BatteryDoctor_Healthy_HistoryRecord_Show")
    }

    private inner class FragmentRecordAdapter constructor(data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            addItemType(chartItemType, R.layout.item_record_chart)
            addItemType(
                recordItemType,
                R.layout.item_health
            )
        }

        /**
         * Called for each bound row; the item type selects the cast, so a row's class and
         * getItemType must match.
         */
        override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
            val itemType = item?.itemType
            when (itemType) {
                chartItemType -> {
                    val chartItem = item as ChartItem
                    // Safe call: if the layout lacks the chart view, binding of the chart is
                    // skipped.
                    val chart = holder?.getView<RecordChart>(R.id.chart)
                    chart?.setData(chartItem.items)
                }

                recordItemType -> {
                    val recordItem = item as RecordItem
                    // A health of 72 shows as "72%" and also sets the progress bar below.
                    holder?.setText(R.id.tv_health_percent, "" + recordItem.health + "%")
                    holder?.setText(
                        R.id.tv_time,
                        SimpleDateFormat("yyyy-MM-dd HH:mm").format(
                            Date(
                                recordItem.time
                            )
                        )
                    )
                    // 充电百分比
                    holder?.setText(
                        R.id.charge_percent,
                        getString(
                            R.string.BatteryProtection_Consume_Recharge_Quantity,
                            recordItem.startPercent.toString(), recordItem.endPercent.toString()
                        )
                    )
                    // 放电容量
                    holder?.setText(
                        R.id.tv_volume,
                        getString(
                            R.string.BatteryProtection_Consume_Estimated_Capacity,
                            recordItem.capacity.toString()
                        )
                    )
                    val progressHealth = holder?.getView<ProgressBar>(R.id.progress_health)
                    progressHealth?.progress = recordItem.health
                }

            }
        }


    }

    /**
     * Copy of one BatteryRecord's fields; inner so getItemType can return the outer
     * recordItemType.
     */
    private inner class RecordItem : MultiItemEntity {
        var time: Long = 0

        var endPercent = 0

        var health = 0

        var startPercent = 0

        // 放电容量
        var capacity = 0
        override fun getItemType(): Int {
            return recordItemType
        }
    }

    /**
     * Holds every chart point so the whole chart is one row.
     */
    private inner class ChartItem(val items: ArrayList<ChartPoint>) : MultiItemEntity {
        override fun getItemType(): Int {
            return chartItemType
        }
    }

}
