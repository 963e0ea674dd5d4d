/*
 * Static guide step that inflates a guide layout, clears tvContent's selection and sets its text.
 * Close clicks are passed on to the base class's listener. startAnimation() does nothing, so the
 * step never changes after construction.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cylerix.android.phonecleaner.R
import kotlinx.android.synthetic.main.layout_huawei_noti_set_guide_1.view.*

class NotiSetGuideViewByHuawei1
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null): NotiSetGuideViewBase(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_huawei_noti_set_guide_1, this)

        tvContent.isSelected = false
        // A close tap before any listener is registered is ignored.
        ivClose.setOnClickListener {
            if (clickListener != null) {
                clickListener!!.onClick(ivClose)
            }
        }

        tvContent.setText(R.string.accessibility_guide_unused)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // Nothing is animated; callers can still invoke this uniformly through the base class.
    @SuppressLint
    override fun startAnimation() {

    }

}
