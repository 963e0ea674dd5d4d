/*
 * Turns a tapped home-screen view id into an analytics label and sends it under one of two
 * permission-prompt events. Each report call first stores its ball flag and level in this object's
 * shared fields, then calls getClickEventName, which reads them. The label therefore depends on
 * the most recent report call, and a direct call to getClickEventName uses whatever that call left
 * behind.
 */
package com.cylerix.android.phonecleaner.ui.home

import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.PermissionGuideControllView

object HomeEntryTracker {
    /**
     * Written by each report call and read by getClickEventName. Because this is a singleton
     * object, every caller shares it.
     */
    private var isBallMode = false
    private var ballLevel = 0

    /**
     * 上报 APP 使用权限
     */
    fun reportAppUsePermission(viewId: Int, isBallMode: Boolean = false, ballLevel: Int = 0) {
        this.isBallMode = isBallMode
        this.ballLevel = ballLevel
        // A null label means the view id was not recognised, and then no event is sent.
        getClickEventName(viewId)?.let {
            StatisticsAgent.onEventWithValue("AppUsePermission_Show", it)
        }
    }

    /**
     * 上报 存储空间权限
     */
    @JvmOverloads
    fun reportStoragePermission(viewId: Int, isBallMode: Boolean = false, ballLevel: Int = 0) {
        this.isBallMode = isBallMode
        this.ballLevel = ballLevel
        getClickEventName(viewId)?.let {
            StatisticsAgent.onEventWithValue("StoragePermissionApplication_Show", it)
        }
    }

    fun getClickEventName(viewId: Int): String? {
        // Ball mode is checked before ballLevel. For example, isBallMode=true, ballLevel=3 and
        // viewId=functionCpu gives "Home_Ball_CPU".
        if (isBallMode) {
            return when (viewId) {
                R.id.functionPb -> "Home_Ball_PhoneBoost"
                R.id.functionCpu -> "Home_Ball_CPU"
                else -> "Home_Ball"
            }

        } else if (ballLevel > 0) {
            // Reached only outside ball mode when ballLevel is positive; the view id is then
            // ignored.
            return "PermissionManagement"
        }

        return when (viewId) {
            R.id.functionPb -> "PhoneBoost"
            R.id.functionSecurity -> "Safety"
            R.id.functionCpu -> "CPU"
            R.id.functionBattery -> "Battry"
            R.id.functionJunk, R.id.functionCleanerJunk -> "JunkFiles"
            R.id.tv_title_software -> "SoftwareManagement"
            R.id.functionSimilarImage -> "PictureCleanup"
            R.id.functionLargeFile -> "Largefile"
            R.id.functionAppCleaning -> "AppCleaning"
            R.id.functionDeepScan -> "DeepScan"
            R.id.tv_title_photo -> "photocompress"
            R.id.btn_permission -> "AutoJunkFile"
            else -> {
                PermissionGuideControllView.modeUsage
                // Among ids not matched above, only the literal 1 gets a label; any other id
                // returns null.
                if (viewId == 1) {
                    "PermissionManagement"
                } else null
            }
        }
    }
}
