package com.cylerix.android.phonecleaner.ui.filerecovery.util

/**
 * Called by the notification-setting guide when it shows its notification row. There is nothing
 * for this refresh to act on, so it does nothing.
 */
object FileRecoveryHelper {
    @JvmStatic
    fun update() {
    }
}
