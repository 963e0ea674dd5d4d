package com.cylerix.android.phonecleaner.widget

import com.android.pelrivik.statistics.StatisticsAgent

/** Reports a tap on a permission guide's highlighted ("light") step. */
object PermissionGuideEvents {

    @JvmStatic
    fun record(event: String) {
        StatisticsAgent.onEvent(event)
    }
}
