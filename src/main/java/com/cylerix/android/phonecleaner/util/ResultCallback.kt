/*
 * Receives a result as an optional code and an optional message.
 */
package com.cylerix.android.phonecleaner.util

interface ResultCallback {
    fun onResult(code: Int?, message: String?)
}
