/*
 * Shows a guide panel whose content text starts unselected and whose close icon forwards taps to a
 * listener set via setOnCloseClickListener. Unlike the sibling panels, init schedules nothing and
 * makes no empty click handler. The text therefore stays unselected until selectContentTextNow is
 * called with this instance from outside. Child views are memoized by findCachedView.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import java.util.LinkedHashMap

class NotiSetGuideViewByUnknownRom9_2 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(2131558911, this)
        (findCachedView(R.id.tvContent) as TextView).isSelected = false

        (findCachedView(R.id.ivClose) as AppCompatImageView).setOnClickListener { onCloseClicked(it) }
    }

    private var closeClickListener: View.OnClickListener? = null

    private fun onCloseClicked(view: View) {
        closeClickListener?.onClick(findCachedView(R.id.ivClose)?.let { it as AppCompatImageView })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setOnCloseClickListener(listener: View.OnClickListener) {
        closeClickListener = listener
    }

    private fun selectContentText() {
        findCachedView(R.id.tvContent)?.let { it as TextView }?.isSelected = true
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    companion object {
        @JvmStatic
        fun doNothing(view: View) {}

        @JvmStatic
        fun selectContentTextNow(guideView: NotiSetGuideViewByUnknownRom9_2) {
            guideView.selectContentText()
        }
    }
}
