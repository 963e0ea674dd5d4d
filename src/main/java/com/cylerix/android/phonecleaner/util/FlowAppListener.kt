/*
 * Callback receiving a nullable FlowAppInfo list plus a total flow value.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.data.FlowAppInfo

interface FlowAppListener {
    fun onFlowAppsResult(list: ArrayList<FlowAppInfo>?, appTotalFlow: Long)
}
