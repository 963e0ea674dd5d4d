/*
 * Immutable message with an on/off flag and a time-change flag that defaults to false.
 */
package com.cylerix.android.phonecleaner.data

data class AutoJunkFileCommand(
    val isOpen: Boolean,
    val isChangeTime: Boolean = false,
)
