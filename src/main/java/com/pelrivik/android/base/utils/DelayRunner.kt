/*
 * Runs callbacks later, either on a Bolts background thread or on the UI thread after a delay.
 * runDelayed runs a delay of zero or less at once on the caller's thread. If scheduling a positive
 * delay throws, it hands the callback to AppContext.postDelayed instead.
 */
package com.pelrivik.android.base.utils

import bolts.Task
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object DelayRunner {
    val scope: CoroutineScope = AdHelper.createScope(SupervisorJob().plus(Dispatchers.IO))

    /**
     * Swallows every Throwable from the callback, so a failing background callback is dropped
     * silently.
     */
    private fun runCallbackSafely(onEnd: () -> Unit) {
        try {
            onEnd()
        } catch (t: Throwable) {
        }
    }

    private fun runCallback(onEnd: () -> Unit) {
        onEnd.invoke()
    }

    fun runInBackground(onEnd: () -> Unit) {
        Task.callInBackground {
            runCallbackSafely(onEnd)
        }
    }

    fun runDelayed(delayTime: Long, onEnd: () -> Unit) {
        try {
            if (delayTime <= 0) {
                onEnd()
            } else {
                val delayTask = Task.delay(delayTime)
                delayTask.continueWith({
                    runCallbackOnTimer(onEnd, it)
                }, Task.UI_THREAD_EXECUTOR)
            }
        } catch (t: Throwable) {
            // An exception from an immediate callback is rethrown, not rescheduled.
            if (delayTime <= 0) throw t
            // fall back to the app's own delayed runner
            AppContext.postDelayed({
                runCallback(onEnd)
            }, delayTime)
        }
    }

    private fun runCallbackOnTimer(onEnd: () -> Unit, task: Task<*>) {
        onEnd.invoke()
    }
}
