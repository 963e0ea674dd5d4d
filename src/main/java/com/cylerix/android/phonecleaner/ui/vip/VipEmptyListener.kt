/*
 * Retry from the VIP empty view asks NewVipView3 to refresh its VIP state with false.
 */
package com.cylerix.android.phonecleaner.ui.vip

import com.cylerix.android.phonecleaner.widget.VipEmptyView

class VipEmptyListener internal constructor(private val view: NewVipView3) : VipEmptyView.VipEmptyCallback {

    override fun onRestart() {
        view.refreshVipState(false)
    }
}
