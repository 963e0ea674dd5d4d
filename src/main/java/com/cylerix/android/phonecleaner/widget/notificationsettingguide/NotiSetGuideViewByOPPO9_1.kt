/*
 * Displays a guide panel whose content text becomes selected one second after construction. Its
 * close icon forwards taps to a listener the host registers through setOnCloseClickListener. The
 * selection is scheduled once in init, so the sequence runs only once per instance. Child lookups
 * go through findCachedView, which remembers each id's view.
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

class NotiSetGuideViewByOPPO9_1 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(2131558908, this)
        (findCachedView(R.id.tvContent) as TextView).isSelected = false

        (findCachedView(R.id.ivClose) as AppCompatImageView).setOnClickListener { onCloseClicked(it) }

        postDelayed(::selectContentText, 1000)

        // The empty listener makes the whole panel clickable, so taps on its blank area are
        // consumed here rather than reaching views beneath it.
        setOnClickListener { }
    }

    private var closeClickListener: View.OnClickListener? = null

    private fun onCloseClicked(view: View) {
        closeClickListener?.onClick(findCachedView(R.id.ivClose)?.let { it as AppCompatImageView})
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
        findCachedView(R.id.tvContent)?.let { it as TextView}?.isSelected = true
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
