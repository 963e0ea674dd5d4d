/*
 * Shows a guide panel that inflates its layout into itself, wires a close icon to the click
 * listener held by NotiSetGuideViewBase, and animates two marker views. Calling startAnimation
 * first clears the selected state of view1 and view5, then selects view1 after one second and
 * view5 after two. Because both are cleared first, each call replays the sequence from an
 * unselected start. Child lookups go through findCachedView, which remembers each view by id.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import java.util.LinkedHashMap

class NotiSetGuideViewByMiUi2 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    NotiSetGuideViewBase(context, attrs) {
    /**
     * Id-to-view memo filled lazily by findCachedView; entries are never removed, so it lives as
     * long as this view does.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(2131558907, this)
        (findCachedView(R.id.ivClose) as AppCompatImageView).setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        clickListener?.onClick(findCachedView(R.id.ivClose))
    }

    private fun selectView1() {
        findCachedView(R.id.view1)?.isSelected = true
    }

    private fun selectView5() {
        findCachedView(R.id.view5)?.isSelected = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @SuppressLint
    override fun startAnimation() {
        findCachedView(R.id.view1)?.isSelected = false
        findCachedView(R.id.view5)?.isSelected = false

        postDelayed(::selectView1, 1000)
        postDelayed(::selectView5, 2000)
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
