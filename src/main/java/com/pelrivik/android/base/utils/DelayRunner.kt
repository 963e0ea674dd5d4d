package com.pelrivik.android.base.utils

import bolts.Task
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import kotlinx.coroutines.a0
import kotlinx.coroutines.g_2
import kotlinx.coroutines.i0

object DelayRunner {
    val scope: a0 = AdHelper.createScope(g_2.a(null, 1).plus(i0.b()))

    /**
     * Any throwable from the callback is swallowed, so a failing callback never reaches the
     * caller.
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
        Task.a {
            runCallbackSafely(onEnd)
        }
    }

    fun runDelayed(delayTime: Long, onEnd: () -> Unit) {
        try {
            // A zero or negative delay runs the callback right away, on the caller's thread.
            if (delayTime <= 0) {
                onEnd()
            } else {
                val delayTask = Task.delay(delayTime)
                delayTask.a({
                    runCallbackOnTimer(onEnd, it)
                }, Task.h)
            }
        } catch (t: Throwable) {
            // fall back to the app's own delayed runner
            AppContext.postDelayed({
                // This is reached if scheduling throws. The callback is then posted through
                // AppContext with the same delay, without the catch used by runInBackground.
                runCallback(onEnd)
            }, delayTime)
        }
    }

    private fun runCallbackOnTimer(onEnd: () -> Unit, task: Task<*>) {
        onEnd.invoke()
    }
}
