/*
 * Contract a network repair screen implements to receive found items, scanning state and progress
 * as current out of total.
 */
package com.cylerix.android.wifi.ui.network.repair

import com.cylerix.android.wifi.data.NetworkRepairInfo
import com.pelrivik.android.base.BaseView

interface NetworkRepairView : BaseView<Any> {
    fun appendDevices(list: List<NetworkRepairInfo>)

    fun setScanning(scanning: Boolean)

    fun showDevices(list: List<NetworkRepairInfo>)

    fun updateProgress(current: Int, total: Int)
}
