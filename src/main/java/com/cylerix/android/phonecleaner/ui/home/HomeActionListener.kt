package com.cylerix.android.phonecleaner.ui.home

/** What the home screen runs once the permission it asked for is granted. */
fun interface HomeActionListener {
    fun execute()
}
