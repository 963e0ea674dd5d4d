/*
 * Immutable value message carrying a single integer count.
 */
package com.cylerix.android.phonecleaner.data

data class IgnoreListCommand(
    val count: Int,
)
