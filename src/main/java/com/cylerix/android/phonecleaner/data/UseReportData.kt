/*
 * Daily usage counters stored as JSON. Every field starts at zero. lastResetTime records when the
 * counters were last reset, and loadUseReport compares it with the current day.
 */
package com.cylerix.android.phonecleaner.data

class UseReportData {
    //上次重置的时间
    var lastResetTime: Long = 0

    var trashSize: Long = 0
    var junkCount: Int = 0
    var scanTime: Long = 0

    var deepCount: Int = 0
    var cacheSize: Long = 0

    var cacheCount: Int = 0
    var extraSize: Long = 0

    var extraCount: Int = 0
    var appCacheSize: Long = 0

    var appCacheCount: Int = 0
    var warnCount: Int = 0

    var errorCount: Int = 0
    var otherCount: Int = 0
}
