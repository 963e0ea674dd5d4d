package com.cylerix.android.phonecleaner.widget

import android.view.View
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 防抖点击事件包装类
 *
 * 功能说明:
 * 1. 封装 View.OnClickListener 接口，添加防抖动功能
 * 2. 快速连续点击时忽略后续的点击事件
 * 3. 是否为快速点击由 AppActionUtils.isFastClick() 方法判断
 *
 * @param listener 实际执行点击操作的具体监听器，通过构造函数注入
 */
class DebouncedClickListener(
    private val listener: (View) -> Unit
) : View.OnClickListener {

    /**
     * 处理视图点击事件
     */
    override fun onClick(v: View) {

        // A click that AppActionUtils.isFastClick() reports as too fast is dropped, so the
        // listener never runs for it.
        if (AppActionUtils.isFastClick()) {
            return
        }
        listener(v)
    }
}
