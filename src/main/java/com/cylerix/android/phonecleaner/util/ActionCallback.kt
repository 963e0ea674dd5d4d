/*
 * Callback with a plain confirm and a confirm that carries nullable text.
 */
package com.cylerix.android.phonecleaner.util

interface ActionCallback {
    fun onConfirm()

    fun onConfirmWithText(text: String?)
}
