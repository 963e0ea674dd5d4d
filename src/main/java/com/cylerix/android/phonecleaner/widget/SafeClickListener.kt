package com.cylerix.android.phonecleaner.widget

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 安全点击监听器
 * 防止用户快速重复点击导致的重复事件触发
 *
 * 功能说明:
 * 1. 封装 View.OnClickListener 接口，添加防抖动功能
 * 2. 快速连续点击时忽略后续的点击事件
 * 3. 是否为快速点击由 AppActionUtils.isFastClick() 方法判断
 *
 * @param listener 实际执行点击操作的具体监听器，通过构造函数注入
 */
class SafeClickListener(private val listener: (View) -> Unit) : View.OnClickListener {
    /**
     * 处理视图点击事件
     * 通过 AppActionUtils.isFastClick() 检查是否为快速重复点击
     * 只有非快速点击才会执行实际的点击处理逻辑
     */
    override fun onClick(v: View) {
        // isFastClick() takes no view, so the check cannot tell this view apart from another one
        // clicked just before.
        if (AppActionUtils.isFastClick())
            return
        listener(v)
    }
}
