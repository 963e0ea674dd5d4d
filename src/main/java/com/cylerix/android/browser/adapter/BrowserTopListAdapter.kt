/*
 * Adapter that renders the hot-word ranking. Each BroswerGetHotwords row shows its 1-based
 * position and its keyword. The first three positions get the top-3 background, text colour and a
 * visible hot icon, and every later row gets the other style with the icon hidden.
 */
package com.cylerix.android.browser.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cylerix.android.browser.R
import com.cylerix.android.browser.net.model.BroswerGetHotwords
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrowserTopListAdapter: BaseQuickAdapter<BroswerGetHotwords, BaseViewHolder>(R.layout.item_browser_top_list) {
    override fun convert(holder: BaseViewHolder?, item: BroswerGetHotwords?) {
        val item = item as BroswerGetHotwords?
        if(holder != null && item != null){
            val position = holder.layoutPosition
            holder.setText(R.id.tv_number, (position + 1).toString())
            holder.setText(R.id.tv_content, item.keyword)
            val tvNumber: TextView? = holder.getView(R.id.tv_number)
            // Both branches set the background, colour and icon visibility, because a recycled
            // view keeps the previous row's styling. For example, layoutPosition 2 shows "3" and
            // still uses the top-3 style.
            if(position < 3){
                tvNumber?.setBackgroundResource(R.drawable.bg_top_3)
                tvNumber?.setTextColor(ContextCompat.getColor(mContext, R.color.tv_top_3))
                holder.setVisible(R.id.iv_hot, true)
            }else{
                tvNumber?.setBackgroundResource(R.drawable.bg_top_other)
                tvNumber?.setTextColor(ContextCompat.getColor(mContext, R.color.tv_top_other))
                holder.setVisible(R.id.iv_hot, false)
            }
        }
    }
}
