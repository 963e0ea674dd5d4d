package com.cylerix.android.phonecleaner.ui.flow

import com.cylerix.android.phonecleaner.data.FlowAppInfo

// Keeps the ranking lists while a fragment's instance state is saved and restored
object FlowListHolder {
    var appList: ArrayList<FlowAppInfo>? = null
    var tempList: ArrayList<FlowAppInfo>? = null
    /**
     * Set on save and copied then nulled on restore by MonthlyFlowFragment.
     */
    var mobileList: ArrayList<FlowAppInfo>? = null
    var wifiList: ArrayList<FlowAppInfo>? = null
}
