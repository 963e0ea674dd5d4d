/*
 * Tab clicks on the VIP screen log VIP_Tab_Click, switch NewVipView3 to tab 0 for VIP or 1 for
 * SVIP, then report the shown tab.
 */
package com.cylerix.android.phonecleaner.ui.vip

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.widget.VipTabView

class VipTabListener internal constructor(private val view: NewVipView3) : VipTabView.VipTabCallback {

    override fun onVipTabClick() {
        StatisticsAgent.onEvent("VIP_Tab_Click", "VIP")
        view.switchTab(0)
        view.reportVipShowTab()
    }

    override fun onSvipTabClick() {
        StatisticsAgent.onEvent("VIP_Tab_Click", "SVIP")
        view.switchTab(1)
        view.reportVipShowTab()
    }
}
