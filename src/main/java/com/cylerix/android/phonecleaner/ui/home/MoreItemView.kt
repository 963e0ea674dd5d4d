/*
 * Row view that inflates its own layout, then reads icon and text resource ids from its
 * MoreItemView XML attributes and applies them to its child views. Only attributes that are
 * present set a field, and only set fields change a child view. The red marker is toggled later by
 * the owner.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext

/**
 * With a null context, the view falls back to the app-wide context from AppContext.
 */
class MoreItemView @JvmOverloads constructor(context: Context?, private val attrs: AttributeSet? = null) :
    ConstraintLayout(
        context
            ?: AppContext.getInstance().getContext(), attrs
    ) {
    private var tvText: Int? = null
    private var ivIcon: Int? = null

    init {
        LayoutInflater.from(getContext()).inflate(2131559278, this)
        val typedArray: TypedArray = getContext().obtainStyledAttributes(
            attrs,
            R.styleable.MoreItemView
        )
        val count = typedArray.indexCount
        for (i in 0 until count) {
            val indexCount = typedArray.getIndex(i)
            // Attribute index 0 sets the icon and index 1 sets the text; other indexes are
            // ignored. The defaults apply when an attribute has no resource.
            if (indexCount != 0) {
                if (indexCount == 1) {
                    this.tvText = Integer.valueOf(typedArray.getResourceId(indexCount, 2131757688))
                }
            } else {
                this.ivIcon = Integer.valueOf(typedArray.getResourceId(indexCount, 2131232871))
            }
        }
        // Both ids are already copied into fields, so the array can be released before the views
        // are updated.
        typedArray.recycle()
        this.ivIcon?.let { iconRes ->
            findViewById<AppCompatImageView>(R.id.iv_more_item_icon)?.setImageResource(iconRes)
        }
        this.tvText?.let { textRes ->
            findViewById<TextView>(R.id.tv_more_item_content)?.setText(textRes)
        }
    }

    /**
     * True shows the red marker; false sets it to GONE, so it also takes no space in the layout.
     */
    fun setRedVisibility(boolean: Boolean) {
        findViewById<ImageView>(R.id.iv_more_item_red)?.setVisibility(
            if (boolean) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }
}
