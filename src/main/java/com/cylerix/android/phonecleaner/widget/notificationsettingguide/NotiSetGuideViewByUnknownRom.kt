/*
 * Shows a guide panel that inflates the same layout resource id as NotiSetGuideViewByOPPO9_1 but
 * replaces the content text with its own string. In init the text starts unselected and the close
 * icon is wired to a listener set via setOnCloseClickListener. Selection is then scheduled for one
 * second later, so it runs once per instance. Child views are memoized by findCachedView.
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

class NotiSetGuideViewByUnknownRom @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(2131558908, this)
        (findCachedView(R.id.tvContent) as TextView).isSelected = false
        (findCachedView(R.id.ivClose) as AppCompatImageView).setOnClickListener { onCloseClicked(it) }
        (findCachedView(R.id.tvContent) as TextView).setText(2131755945)
        postDelayed(::selectContentText, 1000)

        // A no-op click listener makes the panel clickable, so taps on it stop here.
        setOnClickListener { }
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
        // Only non-null lookups are stored, so an id that is not found is searched again on every
        // call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
