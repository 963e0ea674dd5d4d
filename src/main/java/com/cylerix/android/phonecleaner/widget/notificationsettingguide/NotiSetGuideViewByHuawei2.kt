/*
 * Guide step that reuses the first guide layout, changes its image to bg_guide_3, and forwards
 * close clicks to the base listener. startAnimation() marks ivContent as selected one second
 * later. This lets a selector-based drawable switch to its highlighted state.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cylerix.android.phonecleaner.R
import kotlinx.android.synthetic.main.layout_huawei_noti_set_guide_1.view.*

class NotiSetGuideViewByHuawei2
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null): NotiSetGuideViewBase(context, attrs) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_huawei_noti_set_guide_1, this)

        tvContent.isSelected = false
        ivClose.setOnClickListener {
            if (clickListener != null) {
                clickListener!!.onClick(ivClose)
            }
        }

        tvContent.setText(R.string.accessibility_guide_unused)
        // This image swap is the only visual difference from the first step at construction time.
        ivContent.setImageResource(R.mipmap.bg_guide_3)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @SuppressLint
    override fun startAnimation() {
        // The post is tied to this view, and the selection change happens 1000 ms after the call.
        postDelayed({
            showContentImage(this)
        }, 1000)
    }

    private fun showContentImage(widget: NotiSetGuideViewByHuawei2) {
        // The safe call leaves nothing changed when the synthetic lookup finds no ivContent.
        widget.ivContent?.isSelected = true
    }
}
