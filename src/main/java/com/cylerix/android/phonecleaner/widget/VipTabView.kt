/*
 * A two-tab VIP / SVIP selector. It inflates view_vip_tab, clears the VIP selection, and registers
 * itself as the click listener of both tabs, mapping clicks by view id to the matching
 * VipTabCallback method. Selection lives only in the views' isSelected flags: setSVipSelected
 * moves it to the SVIP tab and its text, and setSVipGone hides that tab.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils

class VipTabView(
        context: Context?,
        attrs: AttributeSet? = null
) : LinearLayout(context ?: AppContext.getInstance().application, attrs), View.OnClickListener {

    interface VipTabCallback {
        fun onVipTabClick()

        fun onSvipTabClick()
    }

    var mOnTabCheckCallBack: VipTabCallback? = null

    init {
        // An inflation failure is only logged. The view then has no children, every findViewById
        // below returns null, and the ?. calls skip their work.
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.view_vip_tab, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setDefault()

        //初始化点击事件
        findViewById<RelativeLayout>(R.id.rl_tab_vip)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_tab_svip)?.setOnClickListener(this)

    }

    /**
     * 设置回调
     */
    fun setOnTabCheckCallBack(callBack: VipTabCallback?) {
        this.mOnTabCheckCallBack = callBack
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // A null view yields a null id, and an id matching neither tab is ignored, so neither case
        // reaches the callback.
        val id = v?.id
        if (id == null) {
        } else if (id == R.id.rl_tab_vip) {
            mOnTabCheckCallBack?.onVipTabClick()
        } else if (id == R.id.rl_tab_svip) {
            mOnTabCheckCallBack?.onSvipTabClick()
        }
    }

    /**
     * Only the VIP tab and its text are cleared here; the SVIP tab's state is left as it was.
     */
    fun setDefault() {
        findViewById<RelativeLayout>(R.id.rl_tab_vip)?.isSelected = false
        val tvVip = findViewById<TextView>(R.id.tv_vip_tab)
        tvVip?.isSelected = false
    }

    fun setSVipGone() {
        val rlTabSvip = findViewById<RelativeLayout>(R.id.rl_tab_svip)
        rlTabSvip?.visibility = View.GONE
    }

    fun setVipGone() {
    }

    fun setSVipSelected(): Boolean {
        val rlTabSvip = findViewById<RelativeLayout>(R.id.rl_tab_svip)
        // change is true only when the SVIP tab exists and is unselected. A missing tab gives null
        // == false, which is false, so nothing is touched.
        val change = rlTabSvip?.isSelected == false
        if (change) {
            findViewById<RelativeLayout>(R.id.rl_tab_vip)?.isSelected = false
            val tvVip = findViewById<TextView>(R.id.tv_vip_tab)
            tvVip?.isSelected = false
            findViewById<RelativeLayout>(R.id.rl_tab_svip)?.isSelected = true
            val tvSvip = findViewById<TextView>(R.id.tv_svip_tab)
            tvSvip?.isSelected = true
        }
        // Reports whether the selection moved: a first call returns true, and a repeat call
        // returns false.
        return change
    }
}
