/*
 * Shows a full-screen popup listing two FlowType entries, item_2g_3g_4g and item_wifi, and reports
 * the one the user taps. The constructor inflates the layout, wires a FlowTypeAdapter to a
 * vertical RecyclerView and fills it, then posts refreshAdapter 100 ms later. Tapping an item
 * calls onItemSelected and closes the popup; tapping ivPop only closes it. showPopup anchors it to
 * the end edge of the activity's content view.
 */
package com.cylerix.android.phonecleaner.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.FlowTypeAdapter
import com.cylerix.android.phonecleaner.data.FlowType
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils

class ItemPickPopup(
        activity: Activity,
        private var listener: OnItemSelectedListener?
) : PopupWindow(activity), View.OnClickListener {

    private var activity: Activity? = activity
    private var adapter: FlowTypeAdapter? = null

    init {
        val rootView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_picker_flow_type, null)
        rootView.findViewById<View>(R.id.ivPop).setOnClickListener(this)
        // recycler view
        val recyclerView = rootView.findViewById<View>(R.id.recyclerview) as RecyclerView
        recyclerView.layoutManager =
                LinearLayoutManager(activity)
        adapter = FlowTypeAdapter()
        recyclerView.adapter = adapter
        // The adapter hands back untyped data; the cast holds because only FlowType items are
        // added below.
        adapter?.setOnItemClickListener { view, data, position -> onItemClicked(view, data as FlowType, position) }
        adapter?.add(FlowType(R.string.item_2g_3g_4g, R.drawable.small_2g_3g_4g_img, R.drawable.big_2g_3g_4g_img))
        adapter?.add(FlowType(R.string.item_wifi, R.drawable.small_wifi_img, R.drawable.big_wifi_img))
        // 以下用于在布局完成后刷新adapter中的数据
        AppContext.postDelayed({ refreshAdapter(recyclerView, this) }, 100)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(rootView)
        setAnimationStyle(R.style.dialog_anim)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun onItemClicked(view: View, flowType: FlowType, position: Int) {
        // A tap too soon after the previous one is dropped, so the listener is not called twice.
        if (AppActionUtils.isFastClick()) return
        listener?.onItemSelected(flowType)
        dismiss()
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) return
        when (v?.id) {
            R.id.ivPop -> {
                dismiss()
            }
            else -> {}
        }
    }

    private fun refreshAdapter(recyclerView: RecyclerView, popup: ItemPickPopup) {
        // Stores the list's measured width in the adapter's static selectedType, which every
        // FlowTypeAdapter shares. Before layout the width is still 0, which is why this call is
        // delayed.
        FlowTypeAdapter.selectedType = recyclerView.width
        popup.adapter?.notifyDataSetChanged()
    }

    fun showPopup() {
        try {
            showAtLocation(AppActionUtils.getActivityContentView(activity),
                    Gravity.END, 0, 0)
        } catch (e: Throwable) {
            // If showAtLocation throws, the trace is printed and nothing is shown.
            e.printStackTrace()
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: FlowType)
    }
}
