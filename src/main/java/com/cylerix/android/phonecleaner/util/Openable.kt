/*
 * Fun interface whose one method, open, can be given as a lambda.
 */
package com.cylerix.android.phonecleaner.util

fun interface Openable {
    fun open()
}
