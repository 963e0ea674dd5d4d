/*
 * Compound view that shows a feedback icon with a red count badge. The count is stored in KvStore
 * under one key. updateBadge shows that count, and setCountNull resets it to zero and hides the
 * badge.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.layout_feedback_icon.view.*

class FeedbackView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {


    init {
        // Inflation errors are printed and swallowed. The safe calls below then leave the view
        // empty.
        try {
            LayoutInflater.from(context).inflate(R.layout.layout_feedback_icon, this)
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
        iv_pic?.setImageResource(R.drawable.ic_feedback)
    }


    fun updateBadge() {
        val count = KvStore.getInstance()
                .getInt("feedback_notification_badge", 0)
        // At zero the badge is hidden. Counts over 99 show the board_ic_99 string, so 120 shows
        // that string and 7 shows "7".
        if (count == 0) {
            tv_red?.visibility = View.GONE
        } else {
            tv_red?.visibility = View.VISIBLE
            tv_red?.text = if (count > 99)
                context?.getString(R.string.board_ic_99) else count.toString()
        }
    }

    // Writes 0 to the stored count so a later updateBadge also keeps the badge hidden.
    fun setCountNull() {
        KvStore.getInstance()
            .putInt("feedback_notification_badge", 0)
        tv_red?.visibility = View.GONE
    }

    fun setRightViewVisibility(data: Boolean?) {
    }

}
