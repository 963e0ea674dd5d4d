/*
 * Adapter that lists history URL strings, each with a delete icon. Clicking the icon logs a
 * statistics event, reports the URL to the registered OnItemDeleteListener, and then removes that
 * row from the adapter's data.
 */
package com.cylerix.android.browser.adapter

import android.view.View
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.browser.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.utils.AppActionUtils

class HistoryAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_history) {
    private var listener: OnItemDeleteListener? = null

    override fun convert(holder: BaseViewHolder?, item: String?) {
        val url = item as String?
        if(holder != null && url != null){
            holder.setText(R.id.tv_content, url)
            val position = holder.layoutPosition
            val deleteIv = holder.getView<View>(R.id.iv_del)
            val adapter = this
            // The position is captured at bind time. The click is ignored once that position is no
            // longer below the item count, and rapid repeat clicks are dropped as well.
            deleteIv.setOnClickListener{
                if(position >= adapter.getItemCount())
                    return@setOnClickListener

                if (AppActionUtils.isFastClick())
                    return@setOnClickListener
                StatisticsAgent.onEvent("Browser_Search_HistoryItem_Delete_Click")
                listener?.onItemDelete(url)
                // The listener is told before the row is removed, so it receives the URL while the
                // row still exists.
                remove(position)
            }
        }
    }

    fun setListener(listener: OnItemDeleteListener?) {
        this.listener = listener
    }

    public interface OnItemDeleteListener {
        public fun onItemDelete(item: String?)
    }
}
