/*
 * Shared base for the notification-setting guide views. It stores the close-click callback that
 * subclasses forward their close button to, and it requires each to supply startAnimation().
 */
package com.cylerix.android.phonecleaner.widget.notificationsettingguide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

abstract class NotiSetGuideViewBase
@JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    // Null until setOnCloseClickListener() is called; subclasses check it before forwarding
    // clicks.
    var clickListener: View.OnClickListener? = null

    abstract fun startAnimation()

    fun setOnCloseClickListener(listener: View.OnClickListener) {
        this.clickListener = listener
    }

}
