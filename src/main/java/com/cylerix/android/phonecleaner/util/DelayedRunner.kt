/*
 * Runs a task either at once or after a random delay, deciding by a per-key flag stored in
 * KvStore. The first call for a key with initial false runs the task immediately and sets the
 * flag. Every later call, and any call with initial true, finds the flag set and schedules the
 * task through an RxJava timer; failures inside the task are swallowed.
 */
package com.cylerix.android.phonecleaner.util

import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

class DelayedRunner private constructor() {

    fun runWithRandomDelay(run: Runnable, runKey: String, initial: Boolean) {
        val key = "ReportedDelay_$runKey"
        if (initial) {
            KvStore.getInstance().getBoolean(key, false)
            try {
                KvStore.getInstance().putBoolean(key, true)
            } catch (e: OutOfMemoryError) {
            }
        } else {
            KvStore.getInstance().getBoolean(key, false)
        }
        val reported = KvStore.getInstance().getBoolean(key, false)
        if (reported) {
            //延迟随机执行
            var delay = 30000
            try {
                // The delay is uniform from 0 to 29999 ms. If both random sources fail, it stays
                // at 30000.
                delay = ThreadLocalRandom.current().nextInt(30000)
            } catch (t: Throwable) {
                try {
                    delay = (Math.random() * 30000).toInt()
                } catch (tx: Throwable) {
                }
            }
            Observable.timer(delay.toLong(), TimeUnit.MILLISECONDS)
                .subscribe({ aLong -> runDelayed(runKey, run, aLong) }, { throwable -> })
        } else {
            try {
                KvStore.getInstance().putBoolean(key, true)
            } catch (e: OutOfMemoryError) {
            }
            //立即执行
            run.run()
        }
    }

    companion object {
        val instance = DelayedRunner()

        private fun runDelayed(runKey: String, run: Runnable, l: Long?) =
            try {
                run.run()
            } catch (t: Throwable) {
            }
    }
}
