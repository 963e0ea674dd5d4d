/*
 * Callback that delivers one nullable Boolean, so null is possible besides true and false.
 */
package com.cylerix.android.phonecleaner.util

interface BooleanCallback {

    fun onResult(flag: Boolean?)
}
