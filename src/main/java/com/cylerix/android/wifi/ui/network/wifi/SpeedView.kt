/*
 * Calls a SpeedPresenterImpl makes on its view as the download test reports peak, average,
 * progress and final results.
 */
package com.cylerix.android.wifi.ui.network.wifi

import com.pelrivik.android.base.BaseView

interface SpeedView : BaseView<SpeedPresenter> {

    fun onSpeedChanged(speed: Long)

    fun saveMaxSpeed(maxSpeed: Long)

    fun onSpeedTick(speed: Long)

    fun onTestFinished()

    fun onSpeedUpdated(speed: Long)
}
