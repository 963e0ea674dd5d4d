/*
 * Holds a nullable package name and a time, both private to the class.
 */
package com.cylerix.android.phonecleaner.util

data class AppAccelerateInfo(
    private var packageName: String?,
    private var time: Long?
)
