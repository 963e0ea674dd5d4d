/*
 * Reports a change in connection state as a boolean flag.
 */
package com.cylerix.android.wifi.util

interface StatusCallback {
    fun onStatusChanged(connected: Boolean)
}
