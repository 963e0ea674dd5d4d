/*
 * Pairs an Int type with a mutable state that starts at 0.
 */
package com.cylerix.android.wifi.data

data class NetworkRepairInfo(val type: Int, var state: Int = 0)
