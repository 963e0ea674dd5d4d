/*
 * Wraps one immutable Int. It is not a data class, so equality is by identity.
 */
package com.cylerix.android.phonecleaner.data

class IntHolder(val value: Int)
