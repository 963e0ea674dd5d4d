package com.cylerix.android.phonecleaner.util

interface Launchable {
    fun open()
}
