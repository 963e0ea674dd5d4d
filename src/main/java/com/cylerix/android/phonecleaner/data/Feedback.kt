/*
 * A labelled option whose type string is fixed and whose checked state can change.
 */
package com.cylerix.android.phonecleaner.data

data class Feedback(val type: String, var isCheck: Boolean)
