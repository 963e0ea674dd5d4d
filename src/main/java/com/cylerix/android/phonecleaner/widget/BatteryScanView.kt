/*
 * A linear layout that animates a scan line moving over two stacked phone images. While the view
 * is attached, animateScanStep runs every 20 ms and clips the first image above the scanner
 * position and the second image below it. Each step schedules the next one, and detaching removes
 * the pending step, which ends the loop.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cylerix.android.phonecleaner.R

class BatteryScanView : LinearLayout {

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private var scanOffset = 0


    private fun initViews() {
        try {
            LayoutInflater.from(context).inflate(R.layout.scene_item_accelerate_scan, this)
        } catch (ignored: Exception) {
        }
        // An empty clip hides the second phone image until the first scan step sets its real
        // bounds.
        findViewById<ImageView>(R.id.iv_phone2)?.clipBounds = Rect(0, 0, 0, 0)
        val string = context.getString(R.string.PowerSaving_Scanning)
        findViewById<TextView>(R.id.tv_info)?.text = string
    }

    var onEnd: (() -> Unit)? = null
    private var phoneHeight = 0
    private var viewWidth = 0
    private fun animateScanStep(scanView: BatteryScanView) {
        // The position is the scanner's translationY plus the scanOffset field, which nothing here
        // changes from 0; it falls back to 0 when the scanner view is absent.
        val l = scanView.findViewById<ImageView>(R.id.iv_scanning)?.translationY?.plus(scanView.scanOffset) ?: 0F
        val scanOffset = (l).toInt()
        scanView.phoneHeight = scanView.findViewById<ImageView>(R.id.iv_phone1)?.height ?: 0
        scanView.viewWidth = scanView.findViewById<ImageView>(R.id.iv_phone1)?.width ?: 0
        // The first image stays visible from its top down to the scan line, for example height 400
        // and offset -100 give a clip bottom of 300.
        val phone1Clip = Rect(0, 0, scanView.viewWidth, scanView.phoneHeight + scanOffset)
        scanView.findViewById<ImageView>(R.id.iv_phone1)?.clipBounds = phone1Clip

        // Both rects use the first image's size, so with height 400 and offset -100 this is
        // Rect(0, 300, w, 400), showing only the lower 100 px below the scan line.
        val phone2Clip = Rect(0, scanOffset + scanView.phoneHeight, scanView.viewWidth, scanView.phoneHeight)
        scanView.findViewById<ImageView>(R.id.iv_phone2)?.clipBounds = phone2Clip

        // Re-posting from inside the step keeps the loop running, roughly 50 times a second, until
        // removeCallbacks drops the pending step.
        scanView.postDelayed(scanRunnable, 20L)
    }

    private val scanRunnable = Runnable { animateScanStep(this) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val currentTimeMillis = System.currentTimeMillis()
        postDelayed(scanRunnable, 20L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            // Removing the single pending runnable stops the loop, because a new step is only
            // scheduled when a step runs.
            removeCallbacks(scanRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
