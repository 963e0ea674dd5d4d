/*
 * Gives each grid position the span size stored on the adapter's item at that position, or 4 when
 * that item is null.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import androidx.recyclerview.widget.GridLayoutManager
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo

class IntelligentSpanSizeLookup internal constructor(private val adapter: IntelligentAdapter) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(i: Int): Int {
        val item = adapter.getItem(i) as IntelligentInfo?
        return if (item != null) item.spanSize else 4
    }
}
