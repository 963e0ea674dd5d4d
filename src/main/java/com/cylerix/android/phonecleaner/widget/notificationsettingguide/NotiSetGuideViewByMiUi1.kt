/*
 * MIUI guide step that forwards close taps to the base listener. Its startAnimation() highlights
 * views in stages: it first clears view2 and view3, then selects view2 at 700 ms and view3 at 2000
 * ms. Both delays are counted from the same call, so view3 is selected 1300 ms after view2.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cylerix.android.phonecleaner.R
import kotlinx.android.synthetic.main.layout_mi_ui_noti_set_guide_1.view.*

class NotiSetGuideViewByMiUi1
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null): NotiSetGuideViewBase(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mi_ui_noti_set_guide_1, this)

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
        // The selections are cleared before anything is scheduled, so each call starts from both
        // views unselected. Runnables posted by an earlier call are not removed, and they still
        // fire.
        view2?.isSelected = false
        view3?.isSelected = false
        postDelayed({
            highlightSecondTab(this)
        }, 700)
        // The 2000 ms delay runs from the call, not from the 700 ms step, so both highlights have
        // been applied by two seconds.
        postDelayed({
            highlightThirdView(this)
        }, 2000)
    }

    private fun highlightSecondTab(widget: NotiSetGuideViewByMiUi1) {
        widget.view2?.isSelected = true
    }

    private fun highlightThirdView(widget: NotiSetGuideViewByMiUi1) {
        widget.view3?.isSelected = true
    }
}
