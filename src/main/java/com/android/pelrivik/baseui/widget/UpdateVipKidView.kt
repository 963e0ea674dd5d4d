/*
 * A clickable banner view that reads an integer type from XML and inflates its own layout. Each
 * click that passes the fast-click check logs a statistics event, passes the type to the app
 * helper from ComponentManager, and then passes it to a callback if one was registered. All setup
 * runs inside runCatching, so a failure while reading attributes or inflating is only printed, and
 * the view is left without its layout or click listener.
 */
package com.android.pelrivik.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.android.pelrivik.baseui.R
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils

class UpdateVipKidView : RelativeLayout {

    private var type = 0
    private var callback: UpdateVipCallback? = null
    private val attrs: AttributeSet?

    constructor(context: Context?, attrs: AttributeSet?) : super(context ?: AppContext.getInstance().getContext(), attrs) {
        this.attrs = attrs
        runCatching {
            val a = this.context.obtainStyledAttributes(this.attrs, R.styleable.UpdateVipKidView)
            if (null != a) {
                val n = a.indexCount
                for (i in 0 until n) {
                    val attr = a.getIndex(i)
                    when (attr) {
                        R.styleable.UpdateVipKidView_type -> {
                            // Stays 0 when the attribute is absent; type is only assigned here, so
                            // it is fixed after construction.
                            type = a.getInteger(attr, 0)
                        }
                    }
                }

                a.recycle()

                LayoutInflater.from(this.context).inflate(R.layout.view_update_vip_kid, this)

                setOnClickListener {
                    // Clicks arriving too soon after the previous one are dropped before any event
                    // is logged.
                    if (AppActionUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    StatisticsAgent.onEvent("NativeAD_NoAD_Click", "ListNative")
                    var appHelper = ComponentManager.getInstance().getAppHelper()
                    appHelper?.notifyEvent(this.context, type)
                    // The callback runs after notifyEvent, and only if it was set before the
                    // click.
                    callback?.onUpdated(type)
                }
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    fun setOnUpdateVipViewCallBack(callback: UpdateVipCallback) {
        this.callback = callback
    }

    /**
     * 更新vip回调
     */
    interface UpdateVipCallback {
        fun onUpdated(type: Int)
    }
}
