package com.cylerix.android.phonecleaner.util

interface Openable {
    fun open()
}
