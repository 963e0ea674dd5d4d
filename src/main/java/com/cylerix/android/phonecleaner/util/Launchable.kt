/*
 * Single-method fun interface, so a lambda can implement it.
 */
package com.cylerix.android.phonecleaner.util

fun interface Launchable {
    fun open()
}
