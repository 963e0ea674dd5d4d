package com.cylerix.android.phonecleaner.util

/** A screen that shows a wait while work runs, then its outcome. */
interface LoadingStateListener {
    fun onShow()

    fun onHide()

    fun onRefresh()
}
