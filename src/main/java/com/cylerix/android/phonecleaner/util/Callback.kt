/*
 * Show, hide and refresh notifications that an implementer receives.
 */
package com.cylerix.android.phonecleaner.util

interface Callback {

    fun onShow()

    fun onHide()

    fun onRefresh()

}
