package com.jalvator.ads.mainthread

import android.os.Handler
import android.os.Looper

/**
 * Runnable poster onto the main thread
 *
 */
object MainThreadPoster {
    /**
     * Created once on the main looper, so every posted runnable runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(runnable: Runnable) {
        // The runnable is queued, not run inline, even when called from the main thread.
        mainHandler.post(runnable)
    }
}
