/*
 * Shows each UseReportClassificationData row as a whole-number percentage, clearing the progress
 * bar colour and the size text on every bind.
 */
package com.cylerix.android.phonecleaner.adapter

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.UseReportClassificationData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UseReportAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_appcache_percent, null) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        item.let {
            it as UseReportClassificationData
            holder.run {
                var percent = 0
                setBackgroundColor(R.id.pb, 0)
                setText(R.id.tv_size, null)
                // If converting percentage throws, percent stays 0 and the row shows 0%.
                try {
                    percent = it.percentage.toInt()
                } catch (t: Exception) {
                }
                setText(R.id.tv_percent, percent.toString() + "%")
            }

        }
    }
}
