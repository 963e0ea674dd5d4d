/*
 * Holds one in-memory on/off flag for the process; it starts as false and is not persisted.
 */
package com.cylerix.android.phonecleaner.util

import android.annotation.SuppressLint

@SuppressLint
object SwitchState {
    var enabled: Boolean = false
        set(enabled) {
            field = enabled
        }

}
