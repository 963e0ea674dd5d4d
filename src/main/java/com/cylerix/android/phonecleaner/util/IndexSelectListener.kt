/*
 * Callback invoked with the index of a selected item.
 */
package com.cylerix.android.phonecleaner.util

interface IndexSelectListener {

    fun onIndexSelected(index: Int)
}
