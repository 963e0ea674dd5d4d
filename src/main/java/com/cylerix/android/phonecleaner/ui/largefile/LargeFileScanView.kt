/*
 * Shows an inflated scanning layout and hides it once scanning ends, keeping it visible for at
 * least three seconds after the view was built. The constructor records a start time, and end()
 * compares it with the current time. If the minimum has passed, end() hides the view and calls the
 * listener at once. Otherwise a coroutine on AdHelper's scope waits out the rest and does both on
 * the main thread.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LargeFileScanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    ConstraintLayout(context ?: AppContext.getInstance().getContext(), attrs) {
    interface ScanEndListener {
        fun onScanFinished()
    }

    private var startTime = 0L

    init {
        try {
            LayoutInflater.from(getContext()).inflate(2131558891, this, true)
            // elapsedRealtime is monotonic, so changing the wall clock cannot shorten or stretch
            // the minimum display time.
            startTime = SystemClock.elapsedRealtime()
        } catch (ex: Throwable) {
        }
    }

    fun end(listener: ScanEndListener?) {
        val minTime = TimeUnit.SECONDS.toMillis(3)
        val currentTime = SystemClock.elapsedRealtime()
        val realScanTime = currentTime - startTime // 实际扫描时间
        val delayTime = if (realScanTime < minTime) { // 实际扫描时间不足minTime时，延时[minTime-realScanTime]毫秒关闭扫描动画
            minTime - realScanTime
        } else {
            0L
        }
        // Example: a scan that ended after 1200 ms waits 1800 ms more, while one that took 3500 ms
        // gets a delay of 0 and closes at once.
        if (delayTime > 0) {
            AdHelper.getCoroutineScope().launch {
                delay(delayTime)
                // Visibility and the listener are touched only after switching to Main, whatever
                // thread the launched coroutine resumed on.
                withContext(Dispatchers.Main) {
                    this@LargeFileScanView.run {
                        visibility = View.GONE
                        listener?.onScanFinished()
                    }
                }
            }
        } else {
            // This branch runs on the caller's thread, so end() must be called from the UI thread.
            visibility = View.GONE
            listener?.onScanFinished()
        }
    }
}
