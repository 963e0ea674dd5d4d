/*
 * Callback that delivers a nullable list of integers and a size.
 */
package com.cylerix.android.phonecleaner.util

interface ResultCallback2 {
    fun onResult(process: MutableList<Int>?, size: Int)
}
