/*
 * Connects a WifiDetailView to a SpeedTester built on first use and to the checkInternet and
 * checkInternetWithCallback checks. Each check is given the current view and a callback. The
 * callback passes the boolean result to showLockState or showSecurityState while the view is still
 * referenced. Of the tester's callbacks, only the average and final speeds reach the view, as
 * showSpeed and showMaxSpeed.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.content.Context

import com.cylerix.android.wifi.util.SpeedTester
import com.cylerix.android.wifi.util.SpeedTester.SpeedTestListener
import com.cylerix.android.wifi.util.StatusCallback
import com.cylerix.android.wifi.util.StatusListener
import com.cylerix.android.wifi.util.cancelChecks
import com.cylerix.android.wifi.util.checkInternet
import com.cylerix.android.wifi.util.checkInternetWithCallback
import com.pelrivik.android.base.BasePresenter

class WifiDetailPresenterImpl(
    context: Context?,
    wifiDetailView: WifiDetailView?
) : BasePresenter<WifiDetailView>(
    wifiDetailView
), WifiDetailPresenter, SpeedTestListener {

    /**
     * Only calls cancelChecks.
     */
    override fun requestWifiPermission() {
        cancelChecks()
    }

    private var counter: SpeedTester? = null
    /**
     * Builds the tester on the first call, with this presenter as its listener, then returns its
     * speed limit.
     */
    override fun getMaxSpeed(): Long {
        if (counter == null) {
            counter = SpeedTester(context, this)
        }
        return counter?.getMaxSpeedLimit() ?: 0
    }

    override fun checkLockState() {
        // The first argument is passed as null. The view is read from viewReference when the check
        // starts and again when the callback fires.
        checkInternet(null, this.viewReference?.get(), object :
            StatusCallback {
            override fun onStatusChanged(state: Boolean) {
                viewReference?.get()?.apply {
                    showLockState(state)
                }
            }

        })
    }

    override fun checkSecurityState() {
        checkInternetWithCallback(null, this.viewReference?.get(), object :
            StatusListener {
            override fun onStatusChanged(securityState: Boolean) {
                viewReference?.get()?.apply {
                    showSecurityState(securityState)
                }
            }

        })
    }

    /**
     * Peak, progress and finish events are not passed on to the view.
     */
    override fun onPeakSpeed(speed: Long) {
    }

    override fun onAverageSpeed(speed: Long) {
        viewReference?.get()?.apply {
            showSpeed(speed)
        }
    }

    override fun onFinalSpeed(maxSpeed: Long) {
        viewReference?.get()?.apply {
            showMaxSpeed(maxSpeed)
        }
    }

    override fun onSpeedProgress(progress: Long) {
    }

    override fun onFinished() {
    }

}
