/*
 * Callback that receives one Int, which may be null.
 */
package com.cylerix.android.phonecleaner.util

interface NullableIntegerCallback {
    fun onValue(value: Int?)
}
