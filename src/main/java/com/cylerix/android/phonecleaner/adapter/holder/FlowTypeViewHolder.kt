/*
 * Binds a FlowType into a list row. It sets the label text and a left drawable from the item's
 * resources, fixes the row width from FlowTypeAdapter.selectedType when that is positive, and
 * picks a background for two particular drawable ids. Child views are found once through
 * findViewById and cached by view id, so later binds reuse them.
 */
package com.cylerix.android.phonecleaner.adapter.holder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import common.ui.util.DpUtils
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.FlowTypeAdapter
import com.cylerix.android.phonecleaner.data.FlowType
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.utils.AppActionUtils

class FlowTypeViewHolder(context: Context?) : BaseHolder<Any>(context) {

    override fun getLayoutId(): Int {
        return 2131558790
    }

    override fun onBindView(t: Any?) {
        // A null item returns before any view is touched; an item that is not a FlowType throws
        // ClassCastException here.
        val flowType = (t as FlowType?) ?: return
        (getChildView(R.id.tv_name) as TextView?)?.setText(context.getString(flowType.name))
        (getChildView(R.id.tv_name) as TextView?)?.setCompoundDrawables(
            AppActionUtils.getDrawableWithBounds(context, flowType.resId),
            null,
            null,
            null
        )
        // The width applies only when positive, with height 40dp converted to pixels; new
        // LayoutParams replace any margins or rules the row had.
        if (FlowTypeAdapter.selectedType > 0) {
            getChildView(R.id.rl_flow_type_item)?.run {
                layoutParams = RelativeLayout.LayoutParams(
                    FlowTypeAdapter.selectedType,
                    DpUtils.dp2px(40f)
                )
            }
        }
        // Any other resId sets no background, so the view keeps whatever background it already
        // has.
        when (flowType.resId) {
            2131231789 -> {
                getChildView(R.id.rl_flow_type_item)?.setBackgroundResource(2131232780)
            }
            2131231791 -> {
                getChildView(R.id.rl_flow_type_item)?.setBackgroundResource(2131232778)
            }
        }
    }

    private val views: MutableMap<Int, View> = mutableMapOf()
    /**
     * Only found views are cached, so an id missing from the layout is looked up again on every
     * call.
     */
    private fun getChildView(resId: Int): View? {
        var view = views[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                views[resId] = view
            }
        }
        return view
    }
}
