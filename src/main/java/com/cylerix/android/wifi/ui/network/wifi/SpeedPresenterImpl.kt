/*
 * Connects a SpeedView to two helpers, each built on first use: a SpeedTester that runs the
 * download test, and a NetworkPingMonitor whose latency feeds getCurrentSpeed. The presenter is
 * the tester's listener and passes each result to the view held in viewReference. Peaks go to
 * onSpeedTick, averages to onSpeedChanged, progress to onSpeedUpdated, the final speed to
 * saveMaxSpeed and completion to onTestFinished. Each result is dropped once the view is no longer
 * referenced. getMaxSpeed and startCounter share one tester, so either may be called first.
 */
package com.cylerix.android.wifi.ui.network.wifi

import android.content.Context

import com.cylerix.android.wifi.util.NetworkPingMonitor
import com.cylerix.android.wifi.util.NetworkPingMonitor.PingListener
import com.cylerix.android.wifi.util.SpeedTester
import com.cylerix.android.wifi.util.SpeedTester.SpeedTestListener
import com.pelrivik.android.base.BasePresenter

class SpeedPresenterImpl(
    context: Context?,
    speedView: SpeedView?
) : BasePresenter<SpeedView>(
    speedView
), SpeedPresenter, SpeedTestListener {

    /**
     * Built by whichever of getMaxSpeed or startCounter runs first, with this presenter as its
     * listener.
     */
    private var counter: SpeedTester? = null

    override fun getMaxSpeed(): Long {
        if (counter == null) {
            counter = SpeedTester(context, this)
        }
        return counter?.getMaxSpeedLimit() ?: 0
    }

    override fun onPeakSpeed(speed: Long) {
        viewReference?.get()?.apply {
            onSpeedTick(speed)
        }
    }

    private var monitor: NetworkPingMonitor? = null
    
    override fun startSpeedMonitor() {
        if (monitor == null) {
            monitor = NetworkPingMonitor(context, object : PingListener{
                override fun onLatency(latency: Long) {
                    viewReference?.get()?.let {
                        // Stores the ping latency, not a throughput, so getCurrentSpeed returns
                        // the last latency seen while the view was still referenced.
                        currentSpeed = latency
                    }
                    
                }

                override fun onError() {

                }

            })
        }
        if (monitor?.isRunning() != false) {
            monitor?.stop()
        }
    }

    override fun onSpeedProgress(progress: Long) {
        viewReference?.get()?.apply {
            onSpeedUpdated(progress)
        }
    }

    override fun startCounter() {
        if (counter == null) {
            counter = SpeedTester(context, this)
        }
        counter?.startDownload()
    }

    override fun stopCounter() {
        // Does nothing if no tester was ever built.
        counter?.cancelDownload()
    }

    private var currentSpeed: Long = 0L
    override fun getCurrentSpeed(): Long {
        return currentSpeed
    }

    override fun stopSpeedMonitor() {
        monitor?.release()
    }

    override fun onFinished() {
        viewReference?.get()?.apply {
            onTestFinished()
        }
    }

    override fun onAverageSpeed(speed: Long) {
        viewReference?.get()?.apply {
            onSpeedChanged(speed)
        }
    }

    /**
     * The final speed is handed to the view to store rather than to display.
     */
    override fun onFinalSpeed(maxSpeed: Long) {
        viewReference?.get()?.apply {
            saveMaxSpeed(maxSpeed)
        }
    }

}
