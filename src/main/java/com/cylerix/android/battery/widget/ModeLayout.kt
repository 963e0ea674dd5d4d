package com.cylerix.android.battery.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The list of power modes: one row each, the current one highlighted. A tap on a row reports its
 * item.
 */
class ModeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface ModeSelectListener {
        fun onModeSelected(item: ModeItem?)
    }

    private val rows = ArrayList<LinearLayout>()

    init {
        orientation = VERTICAL
    }

    fun setItems(items: List<ModeItem>, listener: ModeSelectListener?) {
        removeAllViews()
        rows.clear()
        val pad = (12 * resources.displayMetrics.density).toInt()
        for (item in items) {
            val row = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(pad, pad, pad, pad)
                setOnClickListener { listener?.onModeSelected(item) }
            }
            row.addView(ImageView(context).apply {
                setBackgroundResource(item.bgRes)
                setImageResource(item.iconRes)
                setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
            }, LayoutParams(pad * 4, pad * 4))
            val texts = LinearLayout(context).apply {
                orientation = VERTICAL
                setPadding(pad, 0, 0, 0)
                addView(TextView(context).apply {
                    setText(item.titleRes)
                    setTextColor(Color.BLACK)
                    textSize = 16f
                })
                addView(TextView(context).apply {
                    setText(item.contentRes)
                    setTextColor(Color.DKGRAY)
                    textSize = 12f
                })
            }
            row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            rows.add(row)
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /** Highlights the row at index; an index outside the rows highlights none. */
    fun setCurrentTab(index: Int) {
        rows.forEachIndexed { i, row ->
            row.isSelected = i == index
            row.setBackgroundColor(if (i == index) Color.parseColor("#DCEBFF") else Color.TRANSPARENT)
        }
    }
}
