/*
 * Adapter that builds each row as a BrowserNavigationsHolder view. On bind, it casts the view and
 * the item and hands the BroswerNavigations item to the holder's setData.
 */
package com.cylerix.android.browser.adapter

import android.view.View
import android.view.ViewGroup
import com.cylerix.android.browser.adapter.holder.BrowserNavigationsHolder
import com.cylerix.android.browser.net.model.BroswerNavigations
import com.pelrivik.android.base.coustom.view.adapter.base.BaseViewAdapter

class BrowserNavigationsAdapter :BaseViewAdapter() {
    override fun createView(parent: ViewGroup?, viewType: Int): View {
        return BrowserNavigationsHolder(parent?.context)
    }

    override fun bindView(view: View?, item: Any?, position: Int) {
        val holder = view as BrowserNavigationsHolder?
        val navigations = item as BroswerNavigations?
        if(holder != null){
            // A null item is still passed on to setData; only a null view is skipped.
            holder.setData(navigations)
        }
    }
}
