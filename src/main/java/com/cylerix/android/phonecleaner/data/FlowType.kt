/*
 * Three immutable integers grouped as one value and compared by value.
 */
package com.cylerix.android.phonecleaner.data

data class FlowType(val name: Int, val resId: Int, val resId1: Int)
