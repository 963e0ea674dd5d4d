package com.cylerix.android.phonecleaner.ui.filerecovery.util

/**
 * Called by the notification-setting guide when it shows its notification row. The first commit
 * holds nothing that this refresh acts on, so it does nothing yet.
 */
object FileRecoveryHelper {
    @JvmStatic
    fun update() {
    }
}
