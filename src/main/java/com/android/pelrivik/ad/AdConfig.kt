package com.android.pelrivik.ad

import com.jalvator.ads.manager.AdSdkManager

/** Whether the ad layer is switched on. */
object AdConfig {
    @JvmStatic
    fun isEnabled(): Boolean = AdSdkManager.getInstance().isEnabled()
}
