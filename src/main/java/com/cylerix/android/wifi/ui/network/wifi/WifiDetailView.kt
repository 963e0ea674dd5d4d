/*
 * Calls a WifiDetailPresenterImpl makes on its screen with speed results and with the outcomes of
 * the lock and security checks.
 */
package com.cylerix.android.wifi.ui.network.wifi

import com.pelrivik.android.base.BaseView

interface WifiDetailView : BaseView<WifiDetailPresenter> {

    /**
     * 显示速度
     */
    fun showSpeed(averageSpeed: Long)

    /**
     * isOpen carries the boolean from the checkInternet status callback.
     */
    fun showLockState(isOpen: Boolean)

    /**
     * 展示最大速度
     */
    fun showMaxSpeed(maxSpeed: Long)

    fun showSecurityState(securityState: Boolean)
}
