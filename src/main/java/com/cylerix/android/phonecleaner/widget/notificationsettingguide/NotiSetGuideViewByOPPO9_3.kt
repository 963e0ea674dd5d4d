/*
 * Shows a guide panel whose view2 and view3 text views become selected in turn, and forwards
 * close-icon taps to a listener registered with setOnCloseClickListener. Nothing animates on its
 * own: the host must call playSelectionAnimation, which schedules view2 at one second and view3 at
 * two and a half seconds after the call. Selection is only ever set, never cleared here, so a
 * second call leaves both already selected. Lookups go through the memoizing findCachedView.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import java.util.LinkedHashMap

class NotiSetGuideViewByOPPO9_3 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(2131558910, this)
        (findCachedView(R.id.ivClose) as AppCompatImageView).setOnClickListener { onCloseClicked(it) }
    }

    private var closeClickListener: View.OnClickListener? = null

    private fun onCloseClicked(view: View) {
        closeClickListener?.onClick(findCachedView(R.id.ivClose)?.let { it as AppCompatImageView })
    }

    private fun selectView2() {
        findCachedView(R.id.view2)?.let { it as TextView }?.isSelected = true
    }

    private fun selectView3() {
        findCachedView(R.id.view3)?.let { it as TextView }?.isSelected = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setOnCloseClickListener(clickListener: View.OnClickListener) {
        closeClickListener = clickListener
    }

    @SuppressLint
    fun playSelectionAnimation() {
        postDelayed(::selectView2, 1000)
        postDelayed(::selectView3, 2500)
        // The empty click handler makes the panel clickable, so taps on it are consumed here.
        setOnClickListener { }
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
