/*
 * Shows a guide panel that swaps the image in imageView7 from one drawable to another a second
 * after construction. Close-icon taps go to a listener set via setOnCloseClickListener. init calls
 * showInitialImage, which sets the first image and schedules setImageAfterDelay, so calling
 * showInitialImage again restarts that swap. Close taps are dropped when
 * AppActionUtils.isFastClick reports a rapid repeat. Views are looked up through the memoizing
 * findCachedView.
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.utils.AppActionUtils
import java.util.LinkedHashMap

class NotiSetGuideViewByOPPO9_2 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(2131558909, this)
        showInitialImage()

        (findCachedView(R.id.ivClose) as AppCompatImageView).setOnClickListener { onCloseClicked(it) }
    }

    private var closeClickListener: View.OnClickListener? = null

    private fun onCloseClicked(view: View) {
        // 如果快速点击，则返回
        if (AppActionUtils.isFastClick()) {
            return
        }
        // With no listener registered yet, the tap passes the fast-click check but is then
        // silently ignored.
        closeClickListener?.onClick(findCachedView(R.id.ivClose)?.let { it as AppCompatImageView })
    }

    private fun setImageAfterDelay() {
        findCachedView(R.id.imageView7)?.let { it as ImageView }?.setImageResource(2131231313)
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
    fun showInitialImage() {
        findCachedView(R.id.imageView7)?.let { it as ImageView }?.setImageResource(2131232557)
        postDelayed(::setImageAfterDelay, 1000)
        // The no-op handler makes the panel clickable, so taps on it are consumed instead of
        // passing through to views behind it.
        setOnClickListener { }
    }

    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
