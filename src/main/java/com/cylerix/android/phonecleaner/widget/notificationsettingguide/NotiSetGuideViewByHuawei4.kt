/*
 * Guide step that inflates the fourth guide layout with tv2 selected and tv1 and tv3 not. It
 * forwards close taps to the base listener. startAnimation() moves the selection from tv2 to tv1
 * after one second, and tv3 stays unselected throughout.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cylerix.android.phonecleaner.R
import kotlinx.android.synthetic.main.layout_huawei_noti_set_guide_4.view.*

class NotiSetGuideViewByHuawei4
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null): NotiSetGuideViewBase(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_huawei_noti_set_guide_4, this)

        // This is the starting state that startAnimation() changes later; tv2 begins as the only
        // selected text.
        tv1.isSelected = false
        tv2.isSelected = true
        tv3.isSelected = false
        ivClose.setOnClickListener {
            if (clickListener != null) {
                clickListener!!.onClick(ivClose)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @SuppressLint
    override fun startAnimation() {
        // After 1000 ms tv1 becomes selected and tv2 is cleared. Calling this again reapplies the
        // same end state.
        postDelayed({
            highlightFirstTab(this)
        }, 1000)
    }

    private fun highlightFirstTab(widget: NotiSetGuideViewByHuawei4) {
        widget.tv1?.isSelected = true
        widget.tv2?.isSelected = false
    }
}
