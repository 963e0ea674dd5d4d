/*
 * Shows a vertical list of recommended features, each one an integer type from 0 to 4, inside the
 * NewRecommendSingleLineView it extends. bindData builds the list of types minus the two types
 * passed in and hands it to UseReportAdapter. Clicks come back through OnRecommendClickListener.
 * The adapter maps each type to an icon and three texts. A tap reports the current and chosen
 * types through AdReportUtil, stores the choice in recommendType and passes it to the inherited
 * handleAction.
 */
package com.cylerix.android.phonecleaner.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.AdReportUtil
import com.cylerix.android.phonecleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.AppContext

/**
 * A null context is replaced by the application context from AppContext before it reaches the
 * parent constructor.
 */
class NewRecommendListView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    NewRecommendSingleLineView(context ?: AppContext.getInstance().getContext(), attrs), View.OnClickListener {
    override fun initView() {

        try {
            // Inflates into this view. A failure is only printed, and the null-safe lookup below
            // then skips setting the layout manager.
            LayoutInflater.from(context).inflate(R.layout.view_new_recommend_list, this)
        }  catch (ex: Throwable) {
            ex.printStackTrace()
        }

        findViewById<RecyclerView>(R.id.rvRecomList)?.let { rv ->
            rv.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    override fun bindData(funType: Int, type: Int, recommendClickListener: NewRecommendListView?) {
        // The stored funType is taken from type, not from the funType parameter. That parameter
        // only filters the list below.
        this.funType = type
        val dataList = mutableListOf<Int>()
        dataList.add(0)
        dataList.add(1)
        dataList.add(2)
        dataList.add(3)
        dataList.add(4)
        // remove takes the element value here, not an index, and drops only its first match.
        // Example: funType 1 and type 3 leave [0, 2, 4]. If both are 2, only one entry goes,
        // leaving four items. A value outside 0 to 4 removes nothing.
        dataList.remove(funType)
        dataList.remove(type)

        findViewById<RecyclerView>(R.id.rvRecomList)?.let { rv ->
            rv.adapter = UseReportAdapter(dataList,
                    object : OnRecommendClickListener {
                        override fun onSelected(position: Int) {
                            // position is the item's type value from the list, not its adapter
                            // index, so getFunctionName and handleAction receive a type from 0 to
                            // 4.
                            AdReportUtil.reportKeyValues("Recommend_Click", "function",
                                    getFunctionName(type), "click", getFunctionName(position))
                            recommendType = position
                            handleAction(position)
                        }
                    })
        }
    }

    /**
     * Binds a list of type values. The listener is supplied by bindData and is called with the
     * type of the tapped item.
     */
    class UseReportAdapter(data: MutableList<Int>?, private val listening: OnRecommendClickListener) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_recommend_use, data) {
        private fun dispatchClick(type: Int, view: View) {
            listening.onSelected(type)
        }

        override fun convert(holder: BaseViewHolder, type: Int) {
            // The listener is set again on every bind, so a recycled holder reports the type it
            // currently shows.
            holder.setOnClickListener(2131363788) { view ->
                dispatchClick(type, view)
            }
            // Types outside 0 to 4 match no branch and keep whatever the item layout or a previous
            // bind left in the views.
            when (type) {
                0 -> {
                    holder.setImageResource(R.id.ivIcon, R.mipmap.ic_big_recommend_clean)
                    holder.setText(R.id.tvContent1, R.string.app_name_phonecleaner)
                    holder.setText(R.id.tvTitle, R.string.AppList_FreeUp)
                    holder.setText(R.id.tvClear, R.string.Recommended_Clean)
                }
                1 -> {
                    holder.setImageResource(R.id.ivIcon, R.mipmap.ic_big_recommend_appmgr)
                    holder.setText(R.id.tvContent1, R.string.Tools_CPUCooler)
                    holder.setText(R.id.tvTitle, R.string.Commom_Cooling)
                    holder.setText(R.id.tvClear, R.string.Notice_Show)
                }
                2 -> {
                    holder.setImageResource(R.id.ivIcon, R.mipmap.ic_big_recommend_notification)
                    holder.setText(R.id.tvContent1, R.string.Notice_Manager_Browser)
                    holder.setText(R.id.tvTitle, R.string.Result_NotificationManager)
                    holder.setText(R.id.tvClear, R.string.Notice_Show)
                }
                3 -> {
                    holder.setImageResource(R.id.ivIcon, R.mipmap.ic_big_recommend_charge)
                    holder.setText(R.id.tvContent1, R.string.Notice_Manager_battery)
                    holder.setText(R.id.tvTitle, R.string.Result_ChargeAcceleration)
                    holder.setText(R.id.tvClear, R.string.Setting_Free)
                }
                4 -> {
                    holder.setImageResource(R.id.ivIcon, R.mipmap.ic_big_recommend_wifi)
                    holder.setText(R.id.tvContent1, R.string.WIfiPassword_WifiInTro1)
                    holder.setText(R.id.tvTitle, R.string.Tools_WifiPassword_Name)
                    holder.setText(R.id.tvClear, R.string.Setting_Free)
                }
            }
        }
    }

    /**
     * Carries the selected type from the adapter back to the view that owns the list.
     */
    interface OnRecommendClickListener {
        fun onSelected(position: Int)
    }
}
