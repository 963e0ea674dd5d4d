/*
 * Link span drawn in a given color without underline; it forwards clicks to an optional listener.
 */
package com.cylerix.android.phonecleaner.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableLinkSpan(private val color: Int, private val clickListener: View.OnClickListener?) : ClickableSpan() {

    override fun onClick(widget: View) {
        widget.toString()
        clickListener?.onClick(widget)
    }

    /**
     * super runs first so these two settings override its defaults.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
