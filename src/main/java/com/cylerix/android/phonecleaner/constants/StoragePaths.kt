/*
 * Holds storage path strings built from AppConstants.externalStoragePath, plus a day count. They
 * are all computed once when the companion object initializes. trashDir and bluetoothDir are built
 * from keepCleanDir at that moment, so later changes to one of these vars do not reach the others.
 */
package com.cylerix.android.phonecleaner.constants

import android.os.Environment
import com.pelrivik.android.base.common.AppConstants

class StoragePaths {
    companion object {
        private var keepCleanDir = AppConstants.externalStoragePath + "/KeepClean"
        var trashDir = keepCleanDir + "/Trash"
        var cleanDays = 7
        val dcimDir = AppConstants.externalStoragePath + "/DCIM"
        val cameraDir = AppConstants.externalStoragePath + "/DCIM/Camera"
        val backupDir = AppConstants.externalStoragePath + "/backup"
        // null when the public downloads directory cannot be resolved
        val downloadDir: String? = try {
            // Any Throwable from the lookup is caught, so initializing the companion does not fail
            // on it.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        } catch (e: Throwable) {
            null
        }
        var bluetoothDir = keepCleanDir + "/Bluetooth"
    }
}
