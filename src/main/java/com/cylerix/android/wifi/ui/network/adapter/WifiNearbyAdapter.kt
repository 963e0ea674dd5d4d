package com.cylerix.android.wifi.ui.network.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cylerix.android.wifi.data.WifiInfo
import com.cylerix.android.wifi.ui.network.adapter.holder.WifiInfoTitleViewHolder
import com.cylerix.android.wifi.ui.network.adapter.holder.WifiInfoTxtViewHolder
import com.cylerix.android.wifi.ui.network.adapter.holder.WifiInfoViewHolder
import com.cylerix.android.wifi.ui.network.adapter.holder.WifiInfoViewNewHolder
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter

/**
 * The nearby Wi-Fi list. Each WifiInfo's type picks its row: 0 and 1 the free and the nearby
 * titles, 2 and 3 "show more" and "pack up", 4 an open network, 5 a secured one, 7 a compact row
 * (the network manager's card).
 */
class WifiNearbyAdapter : BaseRecyclerAdapter() {

    var itemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    override fun getItemViewType(position: Int): Int = (dataList[position] as WifiInfo).type

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        return when (viewType) {
            0, 1 -> WifiInfoTitleViewHolder(parent.context)
            2, 3 -> WifiInfoTxtViewHolder(parent.context)
            7 -> WifiInfoViewNewHolder(parent.context)
            else -> WifiInfoViewHolder(parent.context)
        }
    }

    override fun onBindItemView(view: View, item: Any?, position: Int) {
        (view as BaseHolder<*>).bindData(item)
        view.setOnClickListener { itemClickListener?.onItemClick(null, it, position) }
    }
}
