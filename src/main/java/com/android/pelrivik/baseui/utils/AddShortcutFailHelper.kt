/*
 * Watches whether a shortcut request failed and reports the outcome once through ShortcutCallback.
 * start() records the time and arms the helper. Then check() or a delayed check posted on the
 * main-thread handler asks the callback whether creation succeeded; on failure it calls
 * onShortcutResult and disarms. The active flag is shared by every path, so whichever path clears
 * it first stops the rest. onPause only blocks the unforced delayed check.
 */
package com.android.pelrivik.baseui.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper

class AddShortcutFailHelper(private val activity: Activity) {
    private var handler: Handler =
        Handler(Looper.getMainLooper())
    /**
     * Cleared by the first path that reports, so later checks return at once.
     */
    @Volatile
    private var active = false
    /**
     * Set by check() and reset only by start(), so check() acts once per start.
     */
    private var checking = false
    private var paused = false
    private var callback: ShortcutCallback? = null
    private var startTime = 0L

    interface ShortcutCallback {
        fun isCreateShortcutSuccess(): Boolean
        fun onShortcutResult()
    }

    fun setCallback(c: ShortcutCallback?) {
        callback = c
    }

    /** 开始监控，记录开始时间并重置状态 */
    fun start() {
        startTime = System.currentTimeMillis()
        active = true
        checking = false
        paused = false
    }

    fun scheduleCheck() {
        // Unforced: if onPause() ran during the 1000 ms wait, the check is skipped.
        handler.postDelayed({ runDelayedCheck(force = false, this) }, 1000)
    }

    /** 停用监控 */
    fun stop() {
        // Reports without asking the callback whether creation succeeded.
        callback?.onShortcutResult()
        active = false
    }

    /** 设置暂停标志 */
    fun onPause() {
        paused = true
    }

    /** 只检查一次：开始后不足 500 毫秒则延迟 500 毫秒再检查，否则立即回调 */
    fun check() {
        if (!active || checking) return
        checking = true
        if (isShortcutFailed()) {
            val now = System.currentTimeMillis()
            val diffLastTime = System.currentTimeMillis() - startTime
            // For example, with start at 0 ms and check at 300 ms, 300 < 500, so a forced check
            // runs about 800 ms after start; a check at 700 ms reports at once.
            if (diffLastTime < 500) {
                handler.postDelayed({ runDelayedCheck(force = true, this) }, 500)
            } else {
                callback?.onShortcutResult()
                active = false
            }
        }
    }

    fun isShortcutFailed(): Boolean {
        // With no callback there is no way to know, so it counts as not failed.
        return if (callback == null) {
            false
        } else {
            val succeeded = callback?.isCreateShortcutSuccess() ?: true
            val sb = StringBuilder()
            sb.append("AddShortCutCompactFailHelper - isCreateShortcutSuccess():")
                .append(callback?.isCreateShortcutSuccess()).toString()
            !succeeded
        }
    }

    companion object {
        private fun runDelayedCheck(force: Boolean, helper: AddShortcutFailHelper) {
            if (!force && helper.paused) return
            if (!helper.active) return

            // Disarmed before the result is known, so this path reports at most once, even when
            // creation succeeded.
            helper.active = false

            // 检查 Activity 是否正在结束
            if (!helper.activity.isFinishing) {
                if (helper.isShortcutFailed()) {
                    helper.callback?.onShortcutResult();
                }
            }
        }
    }
}
