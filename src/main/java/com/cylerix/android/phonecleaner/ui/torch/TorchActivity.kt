/*
 * Shows a full-screen torch switch that drives the flash of the first listed camera through
 * CameraManager torch mode and keeps its state in the shared AdStatistics.torchOn flag.
 * setupWindow picks the camera id, initView tries to switch the torch on at once, and the on and
 * off buttons toggle it, each with its own two-second guard. updateTorchState redraws the bulb and
 * writes the shared flag, and onResume calls it so the screen matches that flag every time it
 * returns.
 */
package com.cylerix.android.phonecleaner.ui.torch

import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AdStatistics

class TorchActivity : BaseActivity() {
    private var cameraParameters: Camera.Parameters? = null
    /**
     * Time in milliseconds of the last accepted off tap. It starts at 0, so the first tap always
     * passes the guard.
     */
    private var lastTorchOffClickTime: Long = 0
    /**
     * Time in milliseconds of the last accepted on tap, with the same start at 0.
     */
    private var lastTorchOnClickTime: Long = 0
    private var camera: Camera? = null
    private var cameraId: String? = null
    private var cameraManager: CameraManager? = null

    override fun initView() {
        // The on state is drawn before the camera is tried, so light shows at once. The catch
        // redraws it as off.
        findViewById<ImageView>(R.id.iv_torch).setImageResource(R.mipmap.ic_torch_on)
        findViewById<ImageView>(R.id.iv_light).visibility = View.VISIBLE
        try {
            // The flag is set only after the torch really turns on. On any failure the screen
            // opens showing the off state.
            cameraManager!!.setTorchMode(cameraId!!, true)
            AdStatistics.torchOn = true
            AdStatistics.helper.updateState(true)
        } catch (e: Exception) {
            updateTorchState(false)
        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_torch
    }

    override fun initData() {
        findViewById<TextView>(R.id.back).setOnClickListener { onBackClicked(it) }
        findViewById<TextView>(R.id.onbtn).setOnClickListener {
            handleTorchOnClick(it)
        }
        findViewById<TextView>(R.id.offbtn).setOnClickListener {
            handleTorchOffClick(it)
        }
    }

    override fun initParams(bundle: Bundle?) {
        StatisticsAgent.onEvent("Torch_Use")
        setStatusBarColor2(R.color.color_7B63D5)
        titleBar?.visibility = View.GONE
    }

    override fun setupWindow() {
        cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        try {
            // cameraIdList[0] throws when the device lists no camera. The exception is only
            // printed and cameraId stays null, so later setTorchMode calls throw and land in their
            // catch blocks.
            cameraId = cameraManager!!.cameraIdList[0]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen is redrawn from the shared flag, not from local state, each time it comes
        // back to the front.
        updateTorchState(AdStatistics.torchOn)
    }

    /**
     * Writes the shared flag first, then swaps the bulb image and shows or hides the light
     * overlay. INVISIBLE keeps the overlay's layout space. helper.updateState gets true in both
     * cases.
     */
    private fun updateTorchState(isOn: Boolean) {
        AdStatistics.torchOn = isOn
        if (isOn) {
            findViewById<ImageView>(R.id.iv_torch).setImageResource(R.mipmap.ic_torch_on)
            findViewById<ImageView>(R.id.iv_light).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_torch).setImageResource(R.mipmap.ic_torch_off)
            findViewById<ImageView>(R.id.iv_light).visibility = View.INVISIBLE
        }
        AdStatistics.helper.updateState(true)
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    private fun handleTorchOnClick(v: View) {
        try {
            // Ignore repeated taps within two seconds
            if (System.currentTimeMillis() - lastTorchOnClickTime > 2000) {

                // Acts only when the flag says off, but a tap while already on still resets the
                // timer below. If setTorchMode throws, the jump to catch skips both
                // updateTorchState and the timestamp, so the next tap is not blocked.
                if (!AdStatistics.torchOn) {
                    StatisticsAgent.onEvent("Torch_On_Click")
                    cameraManager!!.setTorchMode(cameraId!!, true)
                    updateTorchState(true)
                }
                // Example: an accepted tap at 10000 ms stores 10000. A tap at 11500 gives 1500,
                // which is not over 2000, so it is dropped. A tap at 12001 is accepted.
                lastTorchOnClickTime = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun handleTorchOffClick(v: View) {
        try {
            // Ignore repeated taps within two seconds
            if (System.currentTimeMillis() - lastTorchOffClickTime > 2000) {
                // Mirrors the on handler: it acts only when the flag says on and keeps the same
                // timer and failure path.
                if (AdStatistics.torchOn) {
                    StatisticsAgent.onEvent("Torch_Off_Click")
                    cameraManager!!.setTorchMode(cameraId!!, false)
                    updateTorchState(false)
                }
                lastTorchOffClickTime = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        // Releases camera and clears cameraParameters only when they are set.
        if (camera != null) {
            camera?.release()
        }
        if (cameraParameters != null) {
            cameraParameters = null
        }
    }
}
