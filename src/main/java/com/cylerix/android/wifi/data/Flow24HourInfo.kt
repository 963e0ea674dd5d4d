/*
 * Holds 24-hour wifi and mobile totals with a per-app list for each network. Only the optional
 * combined list can be replaced after construction, through setSumList.
 */
package com.cylerix.android.wifi.data

data class Flow24HourInfo(private val wifi24:Long, private val mobile24:Long,
                          private val mobileList:ArrayList<FlowApp2Info>,
                          private val wifiList:ArrayList<FlowApp2Info>,
                          private var sumList:ArrayList<FlowApp2Info>? = null){
    fun getMobile24(): Long{
        return mobile24
    }

    fun getWifi24(): Long{
        return wifi24
    }

    fun getMobileList():ArrayList<FlowApp2Info>{
        return mobileList
    }

    fun getWifiList():ArrayList<FlowApp2Info>{
        return wifiList
    }

    /**
     * Null until setSumList assigns a list, unless one was passed to the constructor.
     */
    fun getSumList():ArrayList<FlowApp2Info>?{
        return sumList
    }

    fun setSumList(sumList: ArrayList<FlowApp2Info>?){
        this.sumList = sumList
    }
}
