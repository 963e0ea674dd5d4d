/*
 * An empty-state view that inflates view_vip_empty into itself. It forwards taps on its restart
 * button to a VipEmptyCallback as onRestart, dropping taps that AppActionUtils treats as too fast.
 * A null context falls back to the application context.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils

class VipEmptyView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
        ConstraintLayout(context ?: AppContext.getInstance().application, attrs) {
    var mOnVipEmptyViewCallBack: VipEmptyCallback? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_vip_empty, this)

        //初始化点击事件
        findViewById<Button>(R.id.btn_restart)?.setOnClickListener { onButtonClick(it) }
    }

    /**
     * 设置回调
     */
    fun setOnVipEmptyViewCallBack(callBack: VipEmptyCallback?) {
        this.mOnVipEmptyViewCallBack = callBack
    }

    private fun onButtonClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // With no callback set, a tap does nothing.
        mOnVipEmptyViewCallBack?.onRestart()
    }


    interface VipEmptyCallback {
        fun onRestart()
    }

}
