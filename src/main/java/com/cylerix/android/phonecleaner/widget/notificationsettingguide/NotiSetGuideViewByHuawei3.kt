/*
 * Guide step that inflates the third guide layout with view2 pre-selected. It passes close taps to
 * the base listener unless AppActionUtils.isFastClick() flags them. startAnimation() is empty, so
 * the layout stays as set up in init.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.android.synthetic.main.layout_huawei_noti_set_guide_3.view.*

class NotiSetGuideViewByHuawei3
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null): NotiSetGuideViewBase(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_huawei_noti_set_guide_3, this)

        // view2 is the item shown selected for the whole life of this step.
        view2.isSelected = true
        ivClose.setOnClickListener {
            // Taps that isFastClick() reports are dropped before the listener check, so rapid
            // repeat taps do not close twice.
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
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
    }
}
