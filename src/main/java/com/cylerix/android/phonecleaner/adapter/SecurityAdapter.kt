/*
 * Lists Security entries, creating an ad holder for view type 7 and a SecurityViewHolder for every
 * other type. Each ad holder hands its lister callback to the adapter when it is created, and
 * runAllListers later invokes every collected callback in the order they were added.
 */
package com.cylerix.android.phonecleaner.adapter

import android.view.View
import android.view.ViewGroup
import com.cylerix.android.phonecleaner.adapter.holder.SecurityAdNewViewHolder
import com.cylerix.android.phonecleaner.adapter.holder.SecurityViewHolder
import com.cylerix.android.phonecleaner.data.Security
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.coustom.view.adapter.base.BaseListAdapter

class SecurityAdapter : BaseListAdapter<Security>() {

    /**
     * Applied to SecurityViewHolders only when they are created, so setting it later reaches only
     * holders created after the call.
     */
    private var twoClickListener: SecurityViewHolder.OnRepairIgnoreListener? = null

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        val item: BaseHolder<*>
        // View type 7 is shown with the ad holder.
        item = if (viewType == 7) {
            SecurityAdNewViewHolder(parent.context).apply {
                listers.add(lister)
            }
        } else {
            SecurityViewHolder(parent.context).apply {
                setOnTwoClickListener(twoClickListener)
            }
        }
        return item
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own type is used when data is non-empty, the position is in range and the
        // item is non-null; otherwise the result is 2. For example, position 5 with size 3 gives 2
        // and a normal holder.
        if (!AdHelper.isEmpty(data) && size > position) {
            val item = data[position]
            if (item != null) {
                return item.type

            }
        }
        return 2
    }

    fun setTwoClickListener(listener: SecurityViewHolder.OnRepairIgnoreListener?) {
        this.twoClickListener = listener
    }

    override fun onBindItemView(view: View?, item: Security?, type: Int) {
        (view as BaseHolder<*>?)?.bindData(item)
    }

    /**
     * Entries are appended once per ad holder created, and nothing in this class removes them.
     */
    private val listers = mutableListOf<() -> Unit>()

    fun runAllListers() {
        listers.forEach {
            it()
        }
    }
}
