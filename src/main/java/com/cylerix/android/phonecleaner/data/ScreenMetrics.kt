package com.cylerix.android.phonecleaner.data

import com.alibaba.fastjson.parser.DialogUtils

object ScreenMetrics {
    var scale = 0
    var width = 0
    var height = 0
    fun initScale() {
        if (scale == 0) {
            val density = DialogUtils.getDensity()
            if (DialogUtils.isValid(density)) {
                scale = density.toInt()
            }
        }
    }


}
