/*
 * Records a shortcut-creation success event through StatisticsAgent and flushes pending statistics
 * at once, ignoring an OutOfMemoryError raised by either call.
 */
package com.cylerix.android.phonecleaner.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade

class ShortcutReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {

            StatisticsAgent.onEvent("GameAcceleration_CreateShortcut_Success");
            StatisticsFacade.flushEvents();
        } catch (e: OutOfMemoryError) {
        }
    }
}
