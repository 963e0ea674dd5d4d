/*
 * Logs an "open_clean_app" statistics event that names how the app was opened and which screen it
 * went to. It sends at most one event per second. Two lookup tables turn the integer codes into
 * names. The event is sent only when the country config enables it and both codes have a name.
 */
package com.cylerix.android.phonecleaner.util

import com.android.pelrivik.statistics.StatisticsAgent

object AppOpenReporter {
    /**
     * This is the time of the last call that passed the one-second gate, whether or not an event
     * was logged. Its starting value of 0 lets the first call through.
     */
    private var lastReportTime = 0L
    fun reportAppOpen(type: Int, from: Int) {
        // More than 1000 ms must pass. The timestamp is updated even when the config is off or a
        // code is unknown, so such calls still block the next second.
        if (System.currentTimeMillis() - lastReportTime > 1000) {
            val config = CountryConfigHelper.getConfigByCountry()
            if (config?.launched_app_static == "1") {
                // type indexes fromNames and from indexes toNames. For example, type 3 with from 4
                // gives "From_Push_To_TRASH_CLEAN".
                val fromStr = fromNames[type]
                val toStr = toNames[from]
                if (fromStr != null && toStr != null) {
                    StatisticsAgent.logEvent("open_clean_app", "From_" + fromStr + "_To_" + toStr)
                }
            }
            lastReportTime = System.currentTimeMillis()
        }
    }

    private val fromNames = HashMap<Int, String>()
    private val toNames  = HashMap<Int, String>()
    /**
     * Several codes share one name: 2 and 102 give ACCELERATE, 4, 17 and 117 give TRASH_CLEAN, and
     * 15 and 22 give SPECIAL_CLEAN. The event can't tell these apart. A code with no entry, such
     * as type 2, suppresses the event.
     */
    init {
        fromNames[-1] = "Icon"
        fromNames[1] = "Resident"
        fromNames[3] = "Push"
        fromNames[4] = "Popup"
        fromNames[5] = "Widget"
        fromNames[6] = "Shortcut"
        fromNames[7] = "QuickMenu"
        fromNames[8] = "DeskFloatBall"

        toNames[-2] = "unknown"
        toNames[-1] = "HOME"
        toNames[2] = "ACCELERATE"
        toNames[102] = "ACCELERATE"
        toNames[3] = "SECURITY"
        toNames[4] = "TRASH_CLEAN"
        toNames[5] = "APP_MANAGE"
        toNames[6] = "NOTIFICATION_CONTROLL"
        toNames[7] = "CPU"
        toNames[8] = "BATTERY"
        toNames[9] = "USEREPORT"
        toNames[10] = "IMAGECLEAN"
        toNames[11] = "LARGEFILE"
        toNames[12] = "WIFI"
        toNames[121] = "WIFI_NO_NAME"
        toNames[13] = "FLOW"
        toNames[14] = "SENSITIVE_PERMISSION"
        toNames[15] = "SPECIAL_CLEAN"
        toNames[16] = "ACCELERATE_NO_TIME"
        toNames[17] = "TRASH_CLEAN"
        toNames[117] = "TRASH_CLEAN"
        toNames[22] = "SPECIAL_CLEAN"
        toNames[23] = "GAME_ACCELERATE"
        toNames[233] = "GAME_ACCELERATE_PERMISSION"
        toNames[24] = "FEEDBACK"
        toNames[25] = "DEPTH_CLEAN"
        toNames[26] = "H5_GAME"
        toNames[27] = "NOTIFICATION_LIST"
        toNames[28] = "INFORMATION_PROTECTION"
        toNames[29] = "BROWSER"
        toNames[30] = "WIFI_FROM_REC"
        toNames[31] = "PHOTO_ZIP"
        toNames[32] = "BACKUP"
        toNames[33] = "APP_CLEAN"
        toNames[34] = "NOTIFICATION_CLEAN"
        toNames[36] = "UNSAFE_CONTROLL"
        toNames[37] = "RECOMMEND"
        toNames[38] = "FUNCTION_USE_REPORT"
        toNames[39] = "FUNCTION_USE_WhatsAppArrange"
        toNames[40] = "FUNCTION_USE_SAFEBOX"
        toNames[41] = "FUNCTION_USE_PHOTOCLEAN"
        toNames[42] = "FUNCTION_USE_PHOTORECY"
    }
}
